package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.g_2
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.AutoDownloadReceiver
import com.velrotor.reader.base.network.DownloadJobService
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * Wires the auto-download category of the settings page; all work happens in init, so constructing
 * it is enough.
 */
internal class AutoDownloadSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: g_2
) {

    private val categoryPreference = pref.a("use_auto_download_category") as CustomPreferenceCategory?
    private val autoDownloadPreference = pref.a("com.velrotor.reader.use_auto_download") as CheckBoxPreference?

    init {
        setTexts()
        setupAutoDownload()
    }

    private fun setTexts() {
        categoryPreference?.z0(resources.getString(R.string.auto_download_category))
        autoDownloadPreference?.z0(resources.getString(R.string.use_auto_download_title))
        autoDownloadPreference?.w0(resources.getFormattedString(R.string.use_auto_download_summary, resources.getString(R.string.auto_download_summary_arg)))
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        if (categoryPreference == null) {
            return
        }
        // When the build disables auto-download, the whole category is removed from the page, not
        // just hidden.
        if (!Application.getAppResources().getBoolean(R.bool.enable_auto_download)) {
            settingPage.O0(categoryPreference)
            return
        }
        // The resource value is only the fallback; a stored choice under the same key as the
        // checkbox wins.
        var autoDownloadSetting = resources.getBoolean(R.bool.use_auto_download_default)
        autoDownloadSetting = mSharedPreferences.getBoolean("com.velrotor.reader.use_auto_download", autoDownloadSetting)
        autoDownloadPreference?.G0(autoDownloadSetting)
        autoDownloadPreference?.u0(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                // Without a context nothing is scheduled or cancelled, but the stored choice below
                // is still written.
                if (context != null) {
                    // Job scheduling needs API 21; older devices fall back to the receiver
                    if (autoDownloadPreference?.F0() == true) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            DownloadJobService.Companion.scheduleJob(context)
                        } else {
                            AutoDownloadReceiver.scheduleAutoDownload(context)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        DownloadJobService.Companion.cancelJob(context)
                    }
                }
                val editor = mSharedPreferences.edit()
                // This cast throws if the checkbox preference is missing, since a null cannot be
                // cast to Boolean.
                val autoDownloadChecked = autoDownloadPreference?.F0() as Boolean
                editor.putBoolean("com.velrotor.reader.use_auto_download", autoDownloadChecked)
                editor.apply()
                // Returning false leaves the click to the default handling, which toggles the
                // checkbox.
                return false
            }
        })
    }
}
