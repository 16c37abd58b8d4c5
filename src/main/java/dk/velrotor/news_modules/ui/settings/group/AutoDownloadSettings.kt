/*
 * Shows the automatic-download checkbox, seeded from shared preferences with a resource default.
 * Each tap schedules or cancels background downloading and stores the new state under the same key
 * that is read at setup. The whole category is removed when the build disables auto download. Work
 * runs from init, texts first.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.AutoDownloadReceiver
import com.velrotor.reader.base.network.DownloadJobService
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

internal class AutoDownloadSettings(
    private val resources: AppResources,
    private val context: Context?,
    private val mSharedPreferences: SharedPreferences,
    private val settingPage: PreferenceScreen,
    pref: PreferenceFragmentCompat
) {

    private val categoryPreference = pref.findPreference("use_auto_download_category") as CustomPreferenceCategory?
    private val autoDownloadPreference = pref.findPreference("com.velrotor.reader.use_auto_download") as CheckBoxPreference?

    init {
        setTexts()
        setupAutoDownload()
    }

    private fun setTexts() {
        categoryPreference?.setTitle(resources.getString(R.string.auto_download_category))
        autoDownloadPreference?.setTitle(resources.getString(R.string.use_auto_download_title))
        autoDownloadPreference?.setSummary(resources.getFormattedString(R.string.use_auto_download_summary, resources.getString(R.string.auto_download_summary_arg)))
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupAutoDownload() {
        // Without the category nothing is set up, neither the checkbox state nor its listener.
        if (categoryPreference == null) {
            return
        }
        if (!Application.getAppResources().getBoolean(R.bool.enable_auto_download)) {
            settingPage.removePreference(categoryPreference)
            return
        }
        // A stored value wins over the resource default. For example, with a default of true and
        // nothing stored, the box starts checked; once false is stored, it starts unchecked.
        var autoDownloadSetting = resources.getBoolean(R.bool.use_auto_download_default)
        autoDownloadSetting = mSharedPreferences.getBoolean("com.velrotor.reader.use_auto_download", autoDownloadSetting)
        autoDownloadPreference?.setChecked(autoDownloadSetting)
        // A checkbox toggles itself before its click listener runs, so isChecked here already
        // holds the new state.
        autoDownloadPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                if (context != null) {
                    // Job scheduling needs API 21; older devices fall back to the receiver
                    if (autoDownloadPreference?.isChecked() == true) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            DownloadJobService.Companion.scheduleJob(context)
                        } else {
                            AutoDownloadReceiver.scheduleAutoDownload(context)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On API 21 and up, unchecking cancels the scheduled job; below that, this
                        // branch does nothing.
                        DownloadJobService.Companion.cancelJob(context)
                    }
                }
                // The state is saved even when context is null, so the stored choice follows the
                // checkbox even if nothing was scheduled.
                val editor = mSharedPreferences.edit()
                val autoDownloadChecked = autoDownloadPreference?.isChecked() as Boolean
                editor.putBoolean("com.velrotor.reader.use_auto_download", autoDownloadChecked)
                editor.apply()
                return false
            }
        })
    }
}
