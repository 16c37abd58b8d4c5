/*
 * Supplies the consent dialog with the privacy policy address. The address is read from a string
 * resource and passed through URLHelper.prepareUrl each time it is asked for.
 */
package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.ViewModel
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.URLHelper

/**
 * The consent screen's third way out, besides allowing and declining: reading the privacy policy
 * first. Empty when the app has no privacy policy page.
 */
class Consent3SharedViewModel(private val appResources: AppResources) : ViewModel() {

    val privacyPolicyUrl: String
        get() = URLHelper.prepareUrl(appResources.getString(R.string.privacy_policy_url))
}
