/*
 * Controls push messaging through a single checkbox. The stored choice, defaulting from a resource
 * flag, is shown and also applied to CloudMessagingUtilities each time these settings are built;
 * later changes are applied, saved and accepted. The category is removed when push is configured
 * as hidden or the build does not use Google Play services. Work runs from init, texts first.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.SharedPreferences
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.receivers.CloudMessagingUtilities
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

internal class PushMessagingSettings (
        private val resources: AppResources,
        private val mSharedPreferences: SharedPreferences,
        private val settingPage: PreferenceScreen,
        pref: PreferenceFragmentCompat
    ) {

        private val categoryPreference = pref.findPreference("com.velrotor.reader.google_push_messaging") as CustomPreferenceCategory?
        private val pushPreference = pref.findPreference("com.velrotor.reader.google_cloud_messaging_enabled") as CustomCheckBoxPreference?

        init {
            setTexts()
            setupPushMessaging()
        }

        private fun setTexts() {
            categoryPreference?.setTitle(resources.getString(R.string.push_messaging_category))
            pushPreference?.setTitle(resources.getString(R.string.push_messaging_title))
        }

        private fun setupPushMessaging() {
                val hidePushNotification = Application.getAppResources().getBoolean(R.bool.hide_push_messaging)
                val isAmazon = !Application.getAppResources().getBoolean(R.bool.use_google_play_services)
                // Either flag alone hides the group. For example, with hide_push_messaging false
                // and use_google_play_services false, the category is still removed.
                if (!(hidePushNotification || isAmazon)) {
                    // The summary is set here rather than in setTexts, so it is filled only on
                    // builds that keep the group.
                    pushPreference!!.setSummary(ResourcesUtilities.getStringWithFallback(R.string.push_messaging_summary))
                    // The enabled state is stored under the checkbox's key
                    val googlePushMessagingEnabled = mSharedPreferences.getBoolean("com.velrotor.reader.google_cloud_messaging_enabled", resources.getBoolean(R.bool.push_messaging_default))
                    pushPreference?.setChecked(googlePushMessagingEnabled)
                    // Applying the stored value on every construction re-syncs the messaging
                    // service with the saved choice whenever the settings open.
                    if (googlePushMessagingEnabled) {
                        CloudMessagingUtilities.enablePushMessaging()
                    } else {
                        CloudMessagingUtilities.disablePushMessaging()
                    }
                    pushPreference?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
                            // The new value is applied to the service first and then written under
                            // the key that setup reads.
                            val googlePushMessagingEnabled = o as Boolean
                            if (googlePushMessagingEnabled) {
                                CloudMessagingUtilities.enablePushMessaging()
                            } else {
                                CloudMessagingUtilities.disablePushMessaging()
                            }
                            val editor = mSharedPreferences.edit()
                            editor.putBoolean("com.velrotor.reader.google_cloud_messaging_enabled", googlePushMessagingEnabled)
                            editor.apply()
                            // Returning true lets the library move the checkbox to the new value.
                            return true
                        }
                    })
            } else {
                settingPage.removePreference(categoryPreference)
            }
        }
}
