/*
 * Fills in and wires the app-information group of a settings screen. All work runs once from init:
 * it looks up preferences by key in the given PreferenceFragmentCompat, sets their texts from
 * AppResources, removes entries that do not apply, and attaches click handlers. The handlers open
 * a version page in the activity's fragment container, a licenses dialog, a web page for the
 * privacy policy, or a sign-out confirmation. A lookup returns null when its key is absent, and
 * most steps then do nothing through safe calls. Every click handler returns false.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog
import com.velrotor.reader.ui.WebActivity
import dk.velrotor.news_modules.ModuleStringIds
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ui.VersionPreferenceFragment
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

/**
 * containerId is the view whose fragment the version page replaces, through the activity's own
 * support fragment manager. childFragmentManager is used only to host the licenses dialog.
 */
internal class AppInfoSettings(
    private val authenticateManager: AuthenticateManager,
    private val resources: AppResources,
    private val fragmentActivity: FragmentActivity?,
    private val context: Context?,
    private val childFragmentManager: FragmentManager,
    private val containerId: Int,
    pref: PreferenceFragmentCompat
) {

    /**
     * Each cast is to a nullable type, so a key that is not on the screen gives null instead of
     * failing here.
     */
    private val categoryPreference = pref.findPreference("com.velrotor.reader.app") as CustomPreferenceCategory?
    private val signOutPreference = pref.findPreference("sign_out") as CustomPreference?
    private val openSourceLicensesPreference = pref.findPreference("open_source_licenses") as CustomPreference?
    private val privacyPolicyPreference = pref.findPreference("privacy_policy") as CustomPreference?
    private val appSummaryPreference = pref.findPreference("app_summary") as CustomPreference?
    private val activity = fragmentActivity as Activity

    /**
     * setTexts runs before the removals, so titles and summaries are set even on entries that are
     * later taken off the screen.
     */
    init {
        setTexts()
        setupSignOut()
        setupOpenSourceLicenses()
        setupPrivacyPolicy()
        setupVersionPreference()
    }

    private fun setTexts() {
        categoryPreference?.setTitle(resources.getString(StringIds.app_category))
        signOutPreference?.setTitle(resources.getString(StringIds.sign_out))
        openSourceLicensesPreference?.setTitle(resources.getString(StringIds.open_source_licenses_title))
        openSourceLicensesPreference?.setSummary(resources.getString(StringIds.open_source_licenses_summary))
        privacyPolicyPreference?.setTitle(resources.getString(StringIds.privacy_policy_title))
        privacyPolicyPreference?.setSummary(resources.getString(StringIds.privacy_policy_summary))
        appSummaryPreference?.setTitle(resources.getString(StringIds.app_summary_title))
        appSummaryPreference?.setSummary(resources.getString(StringIds.app_summary_text))
    }

    private fun setupVersionPreference() {
        // Tapping the app summary swaps whatever fragment sits in containerId for a new
        // VersionPreferenceFragment. The swap is added to the back stack so that Back returns to
        // these settings. Returning false leaves the library free to run its default click
        // handling.
        appSummaryPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                val fragmentTransaction = fragmentActivity?.supportFragmentManager?.beginTransaction()
                fragmentTransaction?.replace(containerId, VersionPreferenceFragment())
                fragmentTransaction?.addToBackStack(null)
                fragmentTransaction?.commit()
                L.enabled = true
                return false
            }
        })
    }

    private fun setupOpenSourceLicenses() {
        openSourceLicensesPreference?.setOnPreferenceClickListener(object: Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                // The dialog is attached to childFragmentManager under the tag dialog_licenses.
                OpenSourceLicensesDialog().show(childFragmentManager, "dialog_licenses")
                return false
            }
        })
    }

    private fun setupPrivacyPolicy() {
        // The privacy entry is removed only when the configured URL string is empty. The listener
        // below is still set, but it can only fire when the entry stayed on screen.
        if (TextUtils.isEmpty(Application.getAppResources().getString(R.string.privacy_policy_url))) {
            if (privacyPolicyPreference != null) {
                categoryPreference?.removePreference(privacyPolicyPreference)
            }
        }
        privacyPolicyPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                // The URL and header are read at click time from the application's resources, not
                // from the AppResources passed in.
                WebActivity.startWebActivity(
                    true,
                    fragmentActivity,
                    Application.getAppResources().getString(R.string.privacy_policy_url),
                    Application.getAppResources().getString(R.string.privacy_policy_header)
                )
                return false
            }
        })
    }

    private fun setupSignOut() {
        // Logged-out users get no sign-out entry. The listener is attached only if the user was
        // logged in when these settings were built.
        if (!User.isLoggedIn()) {
            categoryPreference?.removePreference(signOutPreference)
        } else {
            signOutPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference?): Boolean {
                    if (context != null) {
                        // ModuleStringIds.stringId is handed to MaterialAlertDialogBuilder as its
                        // theme override. When context is null the tap does nothing, but it still
                        // returns false.
                        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(context, ModuleStringIds.stringId)
                        builder.setTitle(StringIds.sign_out)
                            .setMessage(StringIds.sign_out_message)
                            .setCancelable(true)
                            .setPositiveButton(StringIds.sign_out, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    // After signing out, the entry is removed at once so the
                                    // screen stops offering sign-out. The dialog is then dismissed
                                    // with cancel.
                                    authenticateManager.signOut(activity)
                                    categoryPreference?.removePreference(signOutPreference)
                                    dialog.cancel()
                                }
                            })
                            .setNegativeButton(StringIds.cancel, CancelClickListener)
                        builder.create().show()
                    }
                    return false
                }
            })
        }
    }
}
