/*
 * Shows one tracking opt-in checkbox whose state lives in AppPrefs rather than in shared
 * preferences passed in. Turning it off disables each registered tracker and stops tracking;
 * turning it on restarts tracking with the checkbox's context. Resource flags can hide the whole
 * category. Work runs from init, texts first.
 */
package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

internal class TrackingSettings(
        private val resources: AppResources,
        private val settingPage: PreferenceScreen,
        pref: PreferenceFragmentCompat
    ) {

    private val categoryPreference = pref.findPreference("tracking_category") as CustomPreferenceCategory?
    private val trackingEnabled = pref.findPreference("com.velrotor.reader.google_analytics_enabled") as CustomCheckBoxPreference?

    init {
        setTexts()
        setupTracking()
    }

    private fun setTexts() {
        categoryPreference?.setTitle(resources.getString(StringIds.tracking_category))
        trackingEnabled?.setTitle(resources.getString(StringIds.tracking_title))
        trackingEnabled?.setSummary(resources.getString(StringIds.tracking_summary))
    }

    private fun setupTracking() {
        // Either flag alone is enough to remove the category.
        val hide = resources.getBoolean(R.bool.hide_tracking) || resources.getBoolean(R.bool.hide_tracking_settings)
        if (hide) {
            settingPage.removePreference(categoryPreference)
        } else {
            val appPrefs = AppPrefs.Companion.getInstance()
            trackingEnabled?.setChecked(appPrefs.isTrackingEnabled())
            trackingEnabled?.setOnPreferenceChangeListener(object: Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                    // The cast to Boolean also lets the following if use newValue as a Boolean
                    // without another cast.
                    appPrefs.setTrackingEnabled(newValue as Boolean)
                    if (!newValue) {
                        // Each tracker is switched off before tracking stops as a whole.
                        for (t in TrackingUtilities.instance.getTrackers()) {
                            t.enableTracking(false)
                        }
                        TrackingUtilities.instance.stopTracking()
                    } else if (trackingEnabled != null) {
                        // trackingEnabled is a val, so after the null check getContext can be
                        // called on it directly.
                        TrackingUtilities.instance.startTracking(trackingEnabled.getContext())
                    }
                    // Returning true lets the checkbox take the new state.
                    return true
                }
            })
        }
    }

}
