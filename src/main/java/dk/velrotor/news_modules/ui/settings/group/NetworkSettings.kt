/*
 * Drives two linked checkboxes in the network group: whether downloads may use mobile data, and
 * whether a mobile-data warning dialog is shown. Both are read from and written to shared
 * preferences by key. updateSeeMobileDialog keeps them in step at setup and on every change, so
 * the warning box is enabled only while mobile downloading is off. The group is set up only on
 * Wi-Fi or mobile data; with an unknown connection it is removed.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.SharedPreferences
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * Work runs from init, texts first, so entries get their wording even if the category is removed
 * afterwards.
 */
internal class NetworkSettings(
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat
) {

    private val categoryPreference = pref.findPreference("network_category") as CustomPreferenceCategory?
    private val downloadOnMobilePreference = pref.findPreference("download_on_mobile_network") as CustomCheckBoxPreference?
    private val seeMobileDialogPreference = pref.findPreference("see_mobile_network_dialog") as CustomCheckBoxPreference?

    init {
        setTexts()
        setupNetworkPreferences()
    }

    private fun setTexts() {
        categoryPreference?.setTitle(resources.getString(StringIds.network_category))
        downloadOnMobilePreference?.setTitle(resources.getString(StringIds.download_on_mobile_network_title))
        downloadOnMobilePreference?.setSummary(resources.getString(StringIds.download_on_mobile_network_summary))
        seeMobileDialogPreference?.setTitle(resources.getString(StringIds.see_mobile_network_dialog_title))
        seeMobileDialogPreference?.setSummary(resources.getString(StringIds.see_mobile_network_dialog_summary))
    }

    private fun setupNetworkPreferences() {
            // The connection type is sampled once, when the settings are built, so whether the
            // group appears reflects the network at that moment. Types not listed in the when fall
            // through with nothing done.
            val type = NetworksUtility.getConnectionType()
            when (type) {
                TypeInternetConnection.TYPE_MOBILE_DATA, TypeInternetConnection.TYPE_WIFI -> {
                    // Mobile downloading defaults to off when nothing is stored.
                    var downloadOnMobile: Boolean = mSharedPreferences.getBoolean("download_on_mobile_network", false)
                    downloadOnMobilePreference?.setChecked(downloadOnMobile)
                    updateSeeMobileDialog(downloadOnMobile)
                    // Returning false stops the library from applying the new value itself. Each
                    // change listener therefore saves the value and then sets the checkbox by
                    // hand.
                    seeMobileDialogPreference?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
                            val editor = mSharedPreferences.edit()
                            editor.putBoolean("see_mobile_network_dialog", o as Boolean)
                            editor.apply()
                            (preference as CheckBoxPreference).setChecked(o)
                            return false
                        }
                    })
                    downloadOnMobilePreference?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
                            val editor = mSharedPreferences.edit()
                            editor.putBoolean("download_on_mobile_network", o as Boolean)
                            editor.apply()
                            (preference as CheckBoxPreference).setChecked(o)
                            // Changing the mobile-download choice re-evaluates the warning
                            // checkbox at once.
                            updateSeeMobileDialog(o)
                            return false
                        }
                    })
                }
                TypeInternetConnection.TYPE_INTERNET_UNKNOWN -> {
                    settingPage.removePreference(categoryPreference)
                }
            }
    }

    /**
     * For example, with download on mobile set to true, the warning box is disabled and shown
     * unchecked. Switching back to false re-enables the box and shows the stored warning choice,
     * or true if none was saved.
     */
    private fun updateSeeMobileDialog(downloadOnMobile: Boolean) {
        if (downloadOnMobile) {
            seeMobileDialogPreference?.setEnabled(false)
            seeMobileDialogPreference?.setChecked(false)
        } else {
            seeMobileDialogPreference?.setEnabled(true)
            seeMobileDialogPreference?.setChecked(mSharedPreferences.getBoolean("see_mobile_network_dialog", true))
        }
    }
}
