package dk.velrotor.news_modules.ui.settings.group

import android.content.SharedPreferences
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.g_2
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomCheckBoxPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * Wires the mobile-network download options; the dialog option depends on the download option.
 */
internal class NetworkSettings(
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: g_2
) {

    private val categoryPreference = pref.a("network_category") as CustomPreferenceCategory?
    private val downloadOnMobilePreference = pref.a("download_on_mobile_network") as CustomCheckBoxPreference?
    private val seeMobileDialogPreference = pref.a("see_mobile_network_dialog") as CustomCheckBoxPreference?

    init {
        setTexts()
        setupNetworkPreferences()
    }

    private fun setTexts() {
        categoryPreference?.z0(resources.getString(StringIds.network_category))
        downloadOnMobilePreference?.z0(resources.getString(StringIds.download_on_mobile_network_title))
        downloadOnMobilePreference?.w0(resources.getString(StringIds.download_on_mobile_network_summary))
        seeMobileDialogPreference?.z0(resources.getString(StringIds.see_mobile_network_dialog_title))
        seeMobileDialogPreference?.w0(resources.getString(StringIds.see_mobile_network_dialog_summary))
    }

    /**
     * Other connection types fall through the when untouched, leaving the category visible without
     * listeners.
     */
    private fun setupNetworkPreferences() {
            val type = NetworksUtility.getConnectionType()
            when (type) {
                TypeInternetConnection.TYPE_MOBILE_DATA, TypeInternetConnection.TYPE_WIFI -> {
                    // Defaults to false, so mobile downloads stay off until the user turns them
                    // on.
                    var downloadOnMobile: Boolean = mSharedPreferences.getBoolean("download_on_mobile_network", false)
                    downloadOnMobilePreference?.G0(downloadOnMobile)
                    updateSeeMobileDialog(downloadOnMobile)
                    // Returning false rejects the library's own update, so each listener stores
                    // the value and sets the checkbox itself.
                    seeMobileDialogPreference?.t0(object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
                            val editor = mSharedPreferences.edit()
                            editor.putBoolean("see_mobile_network_dialog", o as Boolean)
                            editor.apply()
                            (preference as CheckBoxPreference).G0(o)
                            return false
                        }
                    })
                    downloadOnMobilePreference?.t0(object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
                            val editor = mSharedPreferences.edit()
                            editor.putBoolean("download_on_mobile_network", o as Boolean)
                            editor.apply()
                            (preference as CheckBoxPreference).G0(o)
                            // Run after storing so the dialog option reflects the new download
                            // choice at once.
                            updateSeeMobileDialog(o)
                            return false
                        }
                    })
                }
                // With no known connection the whole network category is removed from the page.
                TypeInternetConnection.TYPE_INTERNET_UNKNOWN -> {
                    settingPage.O0(categoryPreference)
                }
            }
    }

    /**
     * If downloading on mobile is allowed, the dialog option is disabled and shown unchecked; its
     * stored value is kept and shown again once downloading on mobile is turned off, defaulting to
     * true.
     */
    private fun updateSeeMobileDialog(downloadOnMobile: Boolean) {
        if (downloadOnMobile) {
            seeMobileDialogPreference?.m0(false)
            seeMobileDialogPreference?.G0(false)
        } else {
            seeMobileDialogPreference?.m0(true)
            seeMobileDialogPreference?.G0(mSharedPreferences.getBoolean("see_mobile_network_dialog", true))
        }
    }
}
