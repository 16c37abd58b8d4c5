/*
 * Exercises the settings screen reached from the main activity's menu tab. It covers listing the
 * groups, back navigation, and what each setting changes in stored preferences, scheduled jobs,
 * push registrations on the harness server, the database and the storage location. Most tests go
 * through openSettings and then scrollAndTap, which taps a row by its text or else scrolls the
 * visible list 300 pixels and lets waitUntil retry until the row comes into view. List settings
 * are picked through choose, which drives the AlertDialog the row opens. The storage tests swap in
 * CardShadowContextImpl, so a removable card added with insertCard appears as a second app files
 * folder.
 */
package dk.velrotor.news_modules.ui

import android.app.Activity
import android.app.ProgressDialog
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ui.injection.SettingsFragment
import dk.velrotor.news_modules.ui.injection.SettingsMenuFragment
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTabTest {

    /** Menu -> "Settings" lists the six groups of settings_preferences. */
    @Test
    fun settingsTabShowsAllGroups() {
        val activity = AppHarness.start().get()
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        // The tab item is found by its title, not its id; first throws if no item is titled
        // "Menu".
        val menu = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Menu" }
        tabBar.selectedItemId = menu.itemId
        assertTrue(AppHarness.waitUntil { find<TextView>(activity) { it.isShown && it.text == "Settings" } != null })
        var row: View = find<TextView>(activity) { it.isShown && it.text == "Settings" }!!
        // The matched TextView is usually not the clickable row itself, so the loop climbs through
        // parents to the first one with a click listener and clicks that.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()

        val groups = listOf(
            R.string.network_category, R.string.storage_category_title, R.string.auto_download_category,
            R.string.push_messaging_category, R.string.tracking_category, R.string.app_category,
        ).map { activity.getString(it) }
        val seen = mutableSetOf<String>()
        // The list is a RecyclerView, so group titles off screen are not bound. Each retry records
        // the texts now shown and scrolls 300 pixels further, until every group title has been
        // seen at least once.
        AppHarness.waitUntil {
            seen += AppHarness.texts(activity)
            find<RecyclerView>(activity) { it.isShown && it.adapter?.itemCount ?: 0 > 0 }?.scrollBy(0, 300)
            seen.containsAll(groups)
        }
        // Filtering the expected list by what was seen keeps the expected order, so a failing
        // message shows exactly which groups never appeared.
        assertEquals(groups, groups.filter { it in seen })
    }

    /** Back on the settings returns to the tab shown before; a second back is the activity's own again. */
    @Test
    fun backLeavesSettingsOnce() {
        val activity = openSettings()
        assertTrue(AppHarness.waitUntil { settingsShown(activity) })

        // The first back must pop only the settings, leaving the tab bar on item id 0 and the
        // activity still running.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        assertFalse(settingsShown(activity))
        assertEquals(0, activity.findViewById<BottomNavigationView>(ViewIds.tabBar).selectedItemId)
        assertFalse(activity.isFinishing)
        // With nothing left to pop, back reaches the activity's default handling and finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        assertTrue(activity.isFinishing)
    }

    /**
     * The fragment must be visible, not just added: a SettingsMenuFragment still held by the
     * manager but hidden counts as not shown.
     */
    private fun settingsShown(activity: UniverseActivity) =
        activity.supportFragmentManager.fragments.any { it is SettingsMenuFragment && it.isVisible }

    /**
     * Allowing downloads over mobile data is stored where the download check reads it and
     * turns the ask-first option off, keeping its stored choice; with no known connection type
     * the group is left out.
     */
    @Test
    fun mobileDataChoiceReachesTheDownloadCheck() {
        val activity = openSettings()
        // The tap turns mobile downloads on. Right after it, always-download-on-mobile must read
        // false and the ask-first row must be disabled.
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.download_on_mobile_network_title)) })
        AppHarness.idle()
        assertTrue(AppPrefs.getInstance().isMobileDownloadAllowed())
        assertFalse(AppPrefs.getInstance().isAlwaysDownloadOnMobile())
        val ask = find<TextView>(activity) { it.isShown && it.text.toString() == activity.getString(R.string.see_mobile_network_dialog_title) }!!
        // The ask-first row stays on screen but cannot be changed while mobile downloads are
        // allowed.
        assertFalse(ask.isEnabled)

        // Without active network info the connection type is unknown. Settings are then closed and
        // reopened so the list is built again under that state.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.openMenuItem(activity, "Settings")
        // Waiting for the tracking row first makes sure the list has been built. Otherwise the
        // check for the missing network group would also pass on an empty screen.
        assertTrue(AppHarness.waitUntil { activity.getString(R.string.tracking_title) in AppHarness.texts(activity) })
        assertFalse(activity.getString(R.string.network_category) in AppHarness.texts(activity))
    }

    /** Turning auto-download on schedules the download job, off cancels it; the choice is stored. */
    @Test
    fun autoDownloadSchedulesAndCancelsTheJob() {
        val activity = openSettings()
        val scheduler = activity.getSystemService(JobScheduler::class.java)
        val title = activity.getString(R.string.use_auto_download_title)
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, title) })
        // Asserted at once, without waiting, so the job must be scheduled by the tap itself;
        // exactly one pending job is expected.
        assertEquals(1, scheduler.allPendingJobs.size)
        assertTrue(ReaderPreferenceUtilities.getPreferences().getBoolean("com.velrotor.reader.use_auto_download", false))
        // The row is already on screen, so a second plain tapText on the same title turns
        // auto-download off and must leave no pending job.
        AppHarness.tapText(activity, title)
        assertEquals(0, scheduler.allPendingJobs.size)
    }

    /** Push off is stored under the switch's own key; on again registers the device's id with the push server. */
    @Test
    fun pushSwitchIsStoredAndRegistersWhenOn() {
        val activity = openSettings()
        val title = activity.getString(R.string.push_messaging_title)
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, title) })
        AppHarness.idle()
        // The read defaults to true, so the assert fails if the key was never written: the switch
        // must have stored false under exactly this key.
        assertFalse(ReaderPreferenceUtilities.getPreferences().getBoolean("com.velrotor.reader.google_cloud_messaging_enabled", true))

        // A registration id is stored before switching back on, so the registration that reaches
        // the push server can be recognised by this token.
        ReaderPreferenceUtilities.putString(CloudMessagingUtilities.REGISTRATION_ID, "token-settings")
        AppHarness.tapText(activity, title)
        // Waiting on the server's recorded registrations allows the registration to arrive after
        // the tap has returned.
        assertTrue(AppHarness.waitUntil { AppHarness.server.pushRegistrations().any { it.token() == "token-settings" } })
        // Here the default is false, so only a stored true passes.
        assertTrue(ReaderPreferenceUtilities.getPreferences().getBoolean("com.velrotor.reader.google_cloud_messaging_enabled", false))
    }

    /** The tracking switch sets the consent the trackers read. */
    @Test
    fun trackingSwitchSetsTheConsent() {
        val activity = openSettings()
        // Reading the consent before the tap lets the test hold whatever value the preferences
        // start with; the tap must flip it.
        val before = AppPrefs.getInstance().isTrackingEnabled()
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.tracking_title)) })
        AppHarness.idle()
        assertEquals(!before, AppPrefs.getInstance().isTrackingEnabled())
    }

    /** The app group opens the open-source licences and the privacy policy. */
    @Test
    fun appInfoOpensLicencesAndPrivacyPolicy() {
        val activity = openSettings()
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.open_source_licenses_title)) })
        AppHarness.idle()
        // The licences open in a dialog. It is dismissed so the next tap reaches the settings list
        // rather than the dialog.
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        ShadowDialog.getLatestDialog()!!.dismiss()
        AppHarness.idle()

        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.privacy_policy_header)) })
        // The privacy policy must start WebActivity; only the component's class name is compared.
        assertEquals(WebActivity::class.java.name, AppHarness.startedIntent(activity)?.component?.className)
    }

    /**
     * "App info" opens the version screen with package and version; the swipe code opens the
     * debug page; three taps mail the log files.
     */
    @Test
    fun versionScreenShowsFactsDebugPageAndMailsLogs() {
        val activity = openSettings()
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.app_summary_title)) })
        AppHarness.idle()
        val texts = AppHarness.texts(activity)
        // The version screen's texts must contain the package name exactly and a line beginning
        // with "Version ".
        assertTrue(activity.packageName in texts)
        assertTrue(texts.any { it.startsWith("Version ") })

        val overlay = activity.findViewById<View>(R.id.internal_overlay)
        // The swipe code is this exact sequence of eight 300 pixel flings on the overlay: up, up,
        // down, down, left, right, left, right (a negative dy is upward). The test depends on both
        // the order and the count.
        listOf(0f to -300f, 0f to -300f, 0f to 300f, 0f to 300f, -300f to 0f, 300f to 0f, -300f to 0f, 300f to 0f)
            .forEach { (dx, dy) -> fling(overlay, dx, dy) }
        assertTrue(AppHarness.waitUntil { activity.findViewById<View>(R.id.webview).isShown })
        // Opening the debug page also leaves the debug info flag on.
        assertTrue(DebugPrefsUtil.isShowDebugInfo())

        // Three taps on the same overlay start a chooser. Its wrapped intent uses
        // ACTION_SEND_MULTIPLE, the action that carries several attachments.
        repeat(3) { tap(overlay) }
        val chooser = AppHarness.startedIntent(activity)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }

    /** Back from the version screen returns to the settings list, then to the tab, then leaves. */
    @Test
    fun backFromVersionScreenReturnsToSettingsThenTheTab() {
        val activity = openSettings()
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, activity.getString(R.string.app_summary_title)) })
        AppHarness.idle()
        activity.onBackPressedDispatcher.onBackPressed()
        // The first back leaves the version screen for the settings list, seen when the settings
        // container holds a SettingsFragment again. The next back leaves settings, and the third
        // finishes the activity.
        assertTrue(AppHarness.waitUntil { activity.supportFragmentManager.findFragmentById(ViewIds.settings_container) is SettingsFragment })
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        assertFalse(settingsShown(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.idle()
        assertTrue(activity.isFinishing)
    }

    /**
     * Auto delete: "After 7 days" deletes the marked issues older than that and keeps the newer
     * one; "Never" then unmarks what is left.
     */
    @Test
    fun autoDeleteRemovesMarkedIssuesOlderThanTheChosenDays() {
        val db = DatabaseHelper.getInstance()
        // Both stored issues are marked for auto delete. After seven days is chosen, the test
        // expects 2002 to go and 1001 to stay, so 2002 must be the one stored as older than that.
        listOf(1001, 2002).forEach { id ->
            AppHarness.storeIssue(id)
            db.updateCatalog(db.getCatalog("newsreader", id).apply { setAutoDelete(true) })
        }
        val activity = openSettings()
        // Before any choice the stored value is "0". Options are picked by their position in the
        // dialog: 1 for seven days, 0 for never.
        assertEquals("0", ReaderPreferenceUtilities.getString("auto_delete", null))
        choose(activity, autoDeleteTitle(activity), 1)
        assertTrue(AppHarness.waitUntil { db.getCatalog("newsreader", 2002) == null })
        // The kept issue must still be marked, so choosing never afterwards has something to
        // unmark.
        assertTrue(db.getCatalog("newsreader", 1001).isAutoDelete)

        choose(activity, autoDeleteTitle(activity), 0)
        assertTrue(AppHarness.waitUntil { !db.getCatalog("newsreader", 1001).isAutoDelete })
    }

    /**
     * Storage: on a device with an SD card, choosing it moves the stored issue files there
     * under a progress dialog that counts them and closes; the choice is stored.
     */
    @Test
    @Config(shadows = [CardShadowContextImpl::class])
    fun storageChoiceMovesTheFilesToTheCard() {
        val card = insertCard("sdcard1")
        val page = "catalogs/newsreader/1001/page_1.png"
        // One small file under the catalogs path gives the move something to count and carry.
        Storage.getInstance().saveFile("page".byteInputStream(), page)
        val old = Storage.getInstance().getFile(page)
        val activity = openSettings()
        choose(activity, activity.getString(R.string.storage_location_title), 0)
        // The latest dialog is read right after choose returns, so the progress dialog must
        // already be showing by then.
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(AppHarness.waitUntil { !dialog.isShowing })
        // max above zero shows the files were counted before moving; progress equal to max shows
        // every counted file was reported.
        assertTrue(dialog.max > 0 && dialog.progress == dialog.max)
        assertEquals("SD_CARD", ReaderPreferenceUtilities.getString("storage_location", null))
        // The same relative path now resolves to a file under the card, and the old file no longer
        // exists, so the move removed the source instead of leaving a copy behind.
        assertTrue(Storage.getInstance().getFile(page).run { isFile && startsWith(card) })
        assertFalse(old.exists())
    }

    /** Storage: a move that fails closes the dialog, says so and keeps the old storage. */
    @Test
    @Config(shadows = [CardShadowContextImpl::class])
    fun storageMoveFailureClosesTheDialogAndKeepsTheOldStorage() {
        insertCard("sdcard2")
        val page = "catalogs/newsreader/1001/page_1.png"
        Storage.getInstance().saveFile("page".byteInputStream(), page)
        // The card holds a folder where the page would go: the page can't be moved there.
        File(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[1], "$page/kept").mkdirs()
        val activity = openSettings()
        choose(activity, activity.getString(R.string.storage_location_title), 0)
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(AppHarness.waitUntil { !dialog.isShowing })
        // The expected toast text is storage_move_failed formatted with the fallback argument
        // string.
        val failed = activity.getString(R.string.storage_move_failed, activity.getString(R.string.app_format_fallback_argument))
        assertTrue(AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == failed })
        // After the failure the stored location must be EXTERNAL, the storage in use before the
        // choice, and the page must still be found there.
        assertTrue(AppHarness.waitUntil { ReaderPreferenceUtilities.getString("storage_location", null) == "EXTERNAL" })
        assertTrue(Storage.getInstance().fileExists(page))
    }

    /**
     * Mounts the primary storage and a removable card (the app's folder on it: [CardShadowContextImpl]);
     * no download runs (the storage choice is disabled while one does). Robolectric keeps the
     * cards' folder for the whole run: each test takes its own [name].
     */
    private fun insertCard(name: String): File {
        val db = DatabaseHelper.getInstance()
        // No download is left running because every catalog in pending or running state is
        // deleted.
        db.getCatalogsWithStatus(DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING).forEach { db.deleteCatalog(it) }
        // The primary storage is mounted, then the named dir is added, mounted and marked
        // removable, so it is reported as a separate removable card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val card = ShadowEnvironment.addExternalDir(name)
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageRemovable(card, true)
        return card
    }

    /**
     * Robolectric's context lists only the primary storage's app folder; this device also has the
     * app's folder on each storage added with ShadowEnvironment.addExternalDir.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    class CardShadowContextImpl : ShadowContextImpl() {
        /**
         * Reads ShadowEnvironment's static field externalDirs by reflection. For each added dir it
         * appends Android/data/<package>/files after the primary folders, creating the folder with
         * mkdirs so it exists before the app writes there.
         */
        @Implementation
        public override fun getExternalFilesDirs(type: String?): Array<File> =
            super.getExternalFilesDirs(type) + ReflectionHelpers.getStaticField<List<File>>(ShadowEnvironment::class.java, "externalDirs").map {
                File(it, "Android/data/${RuntimeEnvironment.getApplication().packageName}/files").apply { mkdirs() }
            }
    }

    /**
     * Returns without waiting for the settings to show; callers wait for the rows they need
     * through scrollAndTap or waitUntil.
     */
    private fun openSettings(): UniverseActivity {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Settings")
        return activity
    }

    /**
     * The auto delete row title is built from a format string and a label, so the test matches
     * whatever those resources render.
     */
    private fun autoDeleteTitle(activity: UniverseActivity) =
        activity.getString(R.string.auto_delete_title_format, activity.getString(R.string.auto_delete_label))

    /** Opens the list setting titled [title] and picks its option at [index]. */
    private fun choose(activity: UniverseActivity, title: String, index: Int) {
        assertTrue(AppHarness.waitUntil { scrollAndTap(activity, title) })
        AppHarness.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick with a null view and the index as id picks the option the way a tap on
        // that list row would, so the dialog's listener gets that position.
        dialog.listView.performItemClick(null, index, index.toLong())
        AppHarness.idle()
    }

    /**
     * Returns false after scrolling so waitUntil calls it again. Each call scrolls the first shown
     * RecyclerView that has items 300 pixels down.
     */
    private fun scrollAndTap(activity: Activity, text: String): Boolean {
        if (AppHarness.tapText(activity, text)) return true
        find<RecyclerView>(activity) { it.isShown && it.adapter?.itemCount ?: 0 > 0 }?.scrollBy(0, 300)
        return false
    }

    private fun fling(view: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // Every gesture starts at x 360, the horizontal centre of the 720 pixel wide screen given
        // by w360dp at xhdpi.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360f, 500f, 0))
        // Four moves at fifths of the distance, 10 ms apart, then the up at the full offset after
        // 50 ms. For dy -300 the moves are at y 440, 380, 320 and 260, and the up is at 200.
        for (i in 1..4) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, 360f + dx * i / 5, 500f + dy * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 360f + dx, 500f + dy, 0))
        // Idling the main looper 500 ms runs delayed callbacks and advances the clock, so the next
        // gesture starts later in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360f, 500f, 0))
        // Down and up 20 ms apart at one point form a plain tap. The 500 ms idle that follows
        // makes consecutive taps 500 ms apart on Robolectric's clock.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 360f, 500f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Returns the first view of type T under the decor view that passes test, or null; with the
     * default test any view of that type matches.
     */
    private inline fun <reified T : View> find(activity: Activity, test: (T) -> Boolean = { true }): T? =
        find(activity.window.decorView, test)

    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean = { true }): T? =
        views(root).filterIsInstance<T>().firstOrNull(test)
}
