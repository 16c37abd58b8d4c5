/*
 * Holds the consent answer for the consent screens of one activity. setConsent writes the choice
 * to AppPrefs, starts or stops tracking to match, and only then publishes it through consent.
 * consent stays null until the first answer.
 */
package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities

/**
 * The user's tracking consent, shared by the consent screens of an activity: stored where the
 * settings (TrackingSettings) and the tracking (TrackingUtilities) read it.
 */
class ConsentSharedViewModel(private val appResources: AppResources) : ViewModel() {

    private val answer = MutableLiveData<Boolean>()

    /** The choice made on this screen (true: tracking allowed). */
    val consent: LiveData<Boolean> = answer

    val message: String
        get() = appResources.getString(R.string.consent_message)

    /** Stores the choice and switches the tracking on or off accordingly. */
    fun setConsent(enabled: Boolean) {
        AppPrefs.getInstance().setTrackingEnabled(enabled)
        if (enabled) {
            TrackingUtilities.startTracking(null)
        } else {
            TrackingUtilities.stopTracking()
        }
        // Set last, so observers such as the dialog see the answer only after the preferences and
        // the tracking are updated. Setting value needs the main thread.
        answer.value = enabled
    }
}
