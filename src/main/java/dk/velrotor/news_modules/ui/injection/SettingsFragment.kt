/*
 * Builds the settings preference screen from an XML resource and hands it to a series of group
 * objects. Each group is given this fragment and, where it needs them, the screen, the
 * reader_preferences file or the resources. The AuthenticateManager reaches instances through a
 * static field in the Factory, so create has to run before the preferences are built. The most
 * recently passed manager is shared by every instance.
 */
package dk.velrotor.news_modules.ui.injection

import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.preference.PreferenceFragmentCompat

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager

import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.ui.settings.group.AppInfoSettings
import dk.velrotor.news_modules.ui.settings.group.AutoDownloadSettings
import dk.velrotor.news_modules.ui.settings.group.NetworkSettings
import dk.velrotor.news_modules.ui.settings.group.PushMessagingSettings
import dk.velrotor.news_modules.ui.settings.group.StorageSettings
import dk.velrotor.news_modules.ui.settings.group.TrackingSettings

class SettingsFragment : PreferenceFragmentCompat() {

    private val tag = PreferenceFragmentCompat::class.java.simpleName

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preferences persist into reader_preferences, the file the groups below read.
        preferenceManager.sharedPreferencesName = "reader_preferences"
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        try {
            val appResources = ContextHolder.getInstance().appResources
            // Without a context the method returns here, so the XML screen stays inflated but no
            // group is built.
            val prefs = context?.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE) ?: return

            // Groups are built in this order. If one throws, the later ones are skipped and the
            // exception is only logged.
            NetworkSettings(appResources, prefs, preferenceScreen, this)
            StorageSettings(activity, appResources, prefs, this)
            AutoDownloadSettings(appResources, context, prefs, preferenceScreen, this)

            PushMessagingSettings(appResources, prefs, preferenceScreen, this)
            TrackingSettings(appResources, preferenceScreen, this)
            // If create was never called, reading the uninitialized authenticateManager throws
            // here. The exception is caught below, after the other groups are already built.
            AppInfoSettings(authenticateManager, appResources, activity, context, childFragmentManager, ViewIds.settings_container, this)

        } catch (ex: Exception) {
            Log.e(tag, "onCreatePreferences: ", ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        private lateinit var authenticateManager: AuthenticateManager

        fun setAuthenticateManager(authenticateManager: AuthenticateManager) {
            this.authenticateManager = authenticateManager
        }

        fun create(authenticateManager: AuthenticateManager): SettingsFragment {
            // The static field is overwritten on every call, so instances created earlier also see
            // the newest manager.
            setAuthenticateManager(authenticateManager)
            return SettingsFragment()
        }

    }
}
