/*
 * Tests what a tap on a cover leads to: a stored issue opens in SpreadActivity, or dialogs come
 * before a download. Which path is taken depends on the simulated network type, the mobile-data
 * preferences and the stored copy's version or catalog number. A download attempt is detected as
 * an access or authenticate request reaching AppHarness.server, counting only requests made since
 * setUp. Dialogs are read through ShadowAlertDialog and activity starts through the application
 * shadow. The last test goes on from the reader into its overview, article and gallery activities.
 */
package com.velrotor.reader.base.modules.managers

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.ImageGalleryActivity
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.UserConfig
import com.google.android.material.tabs.TabLayout
import dk.velrotor.archive.ArchiveIds
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.NewsModuleFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.newest_issue.ViewIds
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** Opening or downloading an issue from a tap on the newest issue's cover on the kiosk's first page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OpenCatalogHelperTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The database helper is one per process, so issues stored by an earlier test are removed. */
    @Before
    fun setUp() {
        DatabaseHelper.getInstance().let { db -> db.getCatalogs(null, null, null).forEach { db.deleteCatalog(it) } }
        earlierRequests = AppHarness.server.requests().size
    }

    /** The stand-in server runs for all tests: only the requests of this test count. */
    private var earlierRequests = 0


    @Test
    fun storedCatalogOpensInTheReader() {
        storeCatalog()

        tapCover(AppHarness.start().get())

        // waitForStart returns the intent only when it targets SpreadActivity, so any other start
        // gives null and fails the class check.
        val started = waitForStart()
        assertEquals(SpreadActivity::class.java.name, started?.component?.className)
        // The catalog travels as a Serializable extra; 1001 is the number storeCatalog stored.
        val catalog = started!!.getSerializableExtra("com.velrotor.reader.catalog") as Catalog
        assertEquals(1001, catalog.catalogId)
        // A stored issue opens directly, without any access request.
        assertFalse(accessAsked())
    }

    @Test
    fun coverTapOnWifiAsksForAccessAndTheRefusalShowsItsMessageAndOpensNothing() {
        // On Wi-Fi no mobile-data dialog comes first, so the tap leads straight to the access
        // request.
        network(ConnectivityManager.TYPE_WIFI)
        tapCover(AppHarness.start().get())

        assertTrue(AppHarness.waitUntil { accessAsked() })
        assertTrue(AppHarness.waitUntil { ShadowToast.showedToast(app.getString(R.string.access_refused)) })
        AppHarness.idle(500)
        // After the refusal no activity was started and nothing was stored for 1001.
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1001))
    }

    /** On mobile data: not allowed -> info only; allowed -> ask: "Not now" downloads nothing, "Always" asks for access and is kept. */
    @Test
    fun mobileDataDialogBranches() {
        network(ConnectivityManager.TYPE_MOBILE)
        val activity = AppHarness.start().get()
        // Each tapForDialog call gets the previous dialog, so its wait ignores that one and needs
        // a new dialog.
        val info = tapForDialog(activity, null)
        assertEquals(app.getString(R.string.mobile_download_not_allowed), shadowOf(info).message)
        // Closing the info dialog ends that call, so the next tap can show a dialog again.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Allowing downloads on mobile data turns the next tap's info dialog into the question.
        ReaderPreferenceUtilities.getPreferences().edit().putBoolean("download_on_mobile_network", true).apply()
        val ask = tapForDialog(activity, info)
        assertEquals(app.getString(R.string.mobile_download_dialog_title), shadowOf(ask).title)
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // idle(500) gives a late request time to arrive before asserting that none came.
        AppHarness.idle(500)
        assertFalse(accessAsked())

        // Neutral is the Always button. It asks for access and stores see_mobile_network_dialog as
        // false, so the question is not shown again.
        tapForDialog(activity, ask).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertTrue(AppHarness.waitUntil { accessAsked() })
        assertFalse(ReaderPreferenceUtilities.getPreferences().getBoolean("see_mobile_network_dialog", true))
    }

    /** A stored copy older than the server's spread version: "Open this version" opens it, "Get the new version" drops it and asks for access. */
    @Test
    fun newVersionDialogBranches() {
        network(ConnectivityManager.TYPE_WIFI)
        storeCatalog()
        // Setting the stored row's spreadversion to 1 is what makes the server's version newer.
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "UPDATE catalogs SET spreadversion = ? WHERE customer = ? AND catalog = ?", arrayOf<Any>(1, "newsreader", 1001))
        val activity = AppHarness.start().get()

        val first = tapForDialog(activity, null)
        assertEquals(app.getString(R.string.new_version_dialog_title), shadowOf(first).title)
        // Negative is Open this version: the stored copy opens in the reader without any request.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertNotNull(waitForStart())
        assertFalse(accessAsked())

        // Positive is Get the new version: access is requested and the stored row for 1001 is
        // deleted.
        tapForDialog(activity, first).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHarness.waitUntil { accessAsked() })
        assertTrue(AppHarness.waitUntil { DatabaseHelper.getInstance().getCatalog("newsreader", 1001) == null })
    }

    /**
     * The City region's issue (its archive grid's one cover) replaces issue 3000: "Open this version" opens the
     * stored 3000; "Get the new version" asks for access, whose refusal keeps 3000 stored.
     */
    @Test
    fun replaceDialogBranches() {
        network(ConnectivityManager.TYPE_WIFI)
        // The region is chosen before the app starts, so the kiosk loads with that region's
        // archive.
        UserConfig.setSelectedRegionId(2, "1")
        storeCatalog()
        // The stored issue is renumbered from 1001 to 3000, which the archive cover's issue
        // replaces.
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "UPDATE catalogs SET catalog = ? WHERE customer = ? AND catalog = ?", arrayOf<Any>(3000, "newsreader", 1001))
        val activity = AppHarness.start().get()
        // tap is passed to tapForDialog so that its retries tap the archive cover instead of the
        // newest issue's cover.
        val tap: () -> Unit = { archiveCover(activity).performClick() }

        val first = tapForDialog(activity, null, tap)
        assertEquals(app.getString(R.string.new_version_dialog_title), shadowOf(first).title)
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(3000, (waitForStart()!!.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
        assertFalse(accessAsked())

        tapForDialog(activity, first, tap).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The access request must name catalog 3001. The regex needs "catalog=3001" followed by &
        // or the end, so catalog=30010 does not match.
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().drop(earlierRequests).any { (it.contains("/auth/access") || it.contains("/api/authenticate")) && Regex("catalog=3001(&|$)").containsMatchIn(it) } })
        AppHarness.idle(500)
        // The refused access leaves the stored 3000 in place.
        assertNotNull(DatabaseHelper.getInstance().getCatalog("newsreader", 3000))
    }

    /** The reader's menu opens the pages and sections overviews (a tap returns a page) and the articles, whose picture opens the gallery. */
    @Test
    fun readerOpensOverviewsArticlesAndGallery() {
        storeCatalog()
        tapCover(AppHarness.start().get())
        val reader = Robolectric.buildActivity(SpreadActivity::class.java, waitForStart()).setup().get()

        val pages = open<PagesOverviewActivity>(reader, R.string.reader_pages)
        val grid = list(pages)
        // The stored issue has three pages; tapping position 2, the third row, must return page 3
        // as the activity's result.
        assertEquals(3, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(3, shadowOf(pages).resultIntent.getIntExtra(SpreadActivity.EXTRA_PAGE_TO_OPEN_ON_START, 0))

        val sections = open<SectionsOverviewActivity>(reader, R.string.reader_sections)
        val rows = list(sections)
        // Each section row is a single TextView naming the section and its first page.
        assertEquals(listOf("Front page, page 1", "Sport, page 3"),
            (0 until rows.adapter!!.itemCount).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })

        val articles = open<ArticlesActivity>(reader, R.string.reader_articles)
        val titles = list(articles)
        titles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The article list starts another ArticlesActivity, which is built here from the recorded
        // intent.
        val article = Robolectric.buildActivity(ArticlesActivity::class.java, shadowOf(articles).nextStartedActivity).setup().get()
        assertTrue(AppHarness.waitUntil { AppHarness.texts(article).any { it.startsWith("After four years") } })
        // The first clickable ImageView in the article is taken as its picture.
        find(article.window.decorView) { it is ImageView && it.hasOnClickListeners() }!!.performClick()
        val gallery = shadowOf(article).nextStartedActivity
        assertEquals(ImageGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(1, gallery.getStringArrayListExtra(ImageGalleryActivity.EXTRA_IMAGES)!!.size)
    }

    /**
     * Fills a RoboMenu through the reader's onCreateOptionsMenu and selects the item whose title
     * equals the given string resource. It then checks that the started activity is T and builds
     * it.
     */
    private inline fun <reified T : android.app.Activity> open(reader: SpreadActivity, title: Int): T {
        val menu = RoboMenu(reader)
        reader.onCreateOptionsMenu(menu)
        reader.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.first { it.title == reader.getString(title) })
        val intent = shadowOf(reader).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Waits until a RecyclerView exists with its first row bound, so the caller can use
     * findViewHolderForAdapterPosition on it.
     */
    private fun list(activity: android.app.Activity): RecyclerView {
        var list: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            list = find(activity.window.decorView) { it is RecyclerView } as RecyclerView?
            list?.findViewHolderForAdapterPosition(0) != null
        })
        return list!!
    }

    private fun storeCatalog() {
        AppHarness.storeDownloadedIssue(1001)
    }

    /**
     * Replaces the active network with a connected one of the given type, TYPE_WIFI or
     * TYPE_MOBILE, before the app starts or the cover is tapped.
     */
    @Suppress("DEPRECATION")
    private fun network(type: Int) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /**
     * Taps the cover until a new dialog shows: the helper keeps one dialog host for all calls and
     * clears it when a call ends, so a tap made before the last call has ended shows no dialog.
     */
    private fun tapForDialog(activity: UniverseActivity, previous: AlertDialog?, tap: () -> Unit = { tapCover(activity) }): AlertDialog {
        var dialog: AlertDialog? = null
        assertTrue(AppHarness.waitUntil(20_000) {
            // A dialog counts only when it is a different object from previous and is showing.
            // Otherwise tap runs again and the looper idles, for up to 20_000.
            dialog = ShadowAlertDialog.getLatestAlertDialog()
            (dialog != null && dialog !== previous && dialog!!.isShowing).also { shown -> if (!shown) { tap(); AppHarness.idle() } }
        })
        return dialog!!
    }

    /**
     * Either endpoint counts as an access request; only requests after earlierRequests are
     * searched.
     */
    private fun accessAsked() = AppHarness.server.requests().drop(earlierRequests).any { it.contains("/auth/access") || it.contains("/api/authenticate") }

    private fun tapCover(activity: UniverseActivity) {
        var cover: View? = null
        // Lays out before each search, so the cover exists and its isShown state is current.
        assertTrue(AppHarness.waitUntil { AppHarness.layOut(activity); cover = find(activity.window.decorView, ViewIds.coverImage); cover != null })
        cover!!.performClick()
    }

    /** The first cover of the archive grid on the kiosk's "Archive" page, its rows scrolled into view one by one. */
    private fun archiveCover(activity: UniverseActivity): View {
        val tabs = activity.findViewById<TabLayout>(dk.velrotor.news_modules.R.id.module_pages_tab_layout)
        val position = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Archive" }
        tabs.getTabAt(position)!!.select()
        var cover: View? = null
        assertTrue(AppHarness.waitUntil {
            // Pages are fragments tagged "f" plus their position, the tags ViewPager2's
            // FragmentStateAdapter uses.
            val rows = (activity.supportFragmentManager.findFragmentByTag("f$position") as? NewsModuleFragment)?.getRecyclerView()
            for (row in 0 until (rows?.adapter?.itemCount ?: 0)) {
                // Each row is scrolled to and laid out so that its view holder exists; the grid
                // inside it is found by ArchiveIds.moduleList.
                rows!!.scrollToPosition(row)
                AppHarness.layOut(activity)
                // If the grid's first item has no itemCover view, the item view itself is used as
                // the cover.
                val grid = rows.findViewHolderForAdapterPosition(row)?.itemView?.let { find(it) { v -> v.id == ArchiveIds.moduleList } } as RecyclerView?
                grid?.findViewHolderForAdapterPosition(0)?.itemView?.let { cover = find(it) { v -> v.id == ArchiveIds.itemCover } ?: it }
                if (cover != null) break
            }
            cover != null
        })
        return cover!!
    }

    /**
     * Matches by id, counting only views that are shown.
     */
    private fun find(view: View, id: Int): View? = find(view) { it.id == id && it.isShown }

    /**
     * Searches depth-first, the parent before its children, and returns the first match.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /**
     * Keeps the first recorded activity start, polling until one exists. It is returned only when
     * it targets SpreadActivity; otherwise the result is null once waitUntil gives up.
     */
    private fun waitForStart() = shadowOf(app).let { shadow ->
        var intent = shadow.nextStartedActivity
        AppHarness.waitUntil { intent = intent ?: shadow.nextStartedActivity; intent?.component?.className == SpreadActivity::class.java.name }
        intent?.takeIf { it.component?.className == SpreadActivity::class.java.name }
    }
}
