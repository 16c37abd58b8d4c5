package dk.velrotor.newest_issue

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.archive.ArchiveIds
import dk.velrotor.archive_teaser.CoverImageHolder
import dk.velrotor.news_modules.NewsModuleFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.section.SectionViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration
import java.time.LocalDate

/**
 * The modules that list the publisher's issues, each on its kiosk page of the shipped
 * configuration, with the stand-in server's issues. A tap on a cover reaches the issue's access
 * check (always refused), asked for that issue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IssueListModulesTest {

    /** The device is on Wi-Fi, so a tap goes on to the download without the mobile-data question. */
    @Before
    fun onWifi() {
        val system = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(system).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }


    @Test
    fun newestIssueShowsTheNewestDailyCoverAndItsTapAsksForThatIssue() {
        val activity = AppHarness.start().get()
        val today = page(activity, "Today")
        val cover = find(activity, today, ViewIds.coverImage)
        assertNotNull(cover)
        shot(activity, "kiosk_today")
        val asked = AppHarness.server.requests().size
        cover!!.performClick()
        assertTrue(accessAskedFor(1001, asked))
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
    fun relatedModeListsTheOtherIssuesWithTheNewestIssuesTagsOnTablets() {
        val activity = AppHarness.start().get()
        val today = page(activity, "Today")
        val strip = list(activity, today, ViewIds.recyclerView)
        // The other dailies (news, daily) are related to 1001; the weekend issues lack "daily".
        assertEquals(6, strip.adapter!!.itemCount)
        assertTrue(AppHarness.server.requests().any { it.contains("/api/kiosk/related") && Regex("payloads=newsreader(%2F|/)1001").containsMatchIn(it) })
    }

    @Test
    fun sectionStripListsTheFrontPagesOfTheNewestIssueAndOpensItAtOne() {
        val activity = AppHarness.start().get()
        val today = page(activity, "Today")
        val strip = list(activity, today, SectionViewIds.headerLayout) { it == 2 }
        AppHarness.layOut(activity)
        val asked = AppHarness.server.requests().size
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(accessAskedFor(1001, asked))
    }

    @Test
    fun archiveTeaserShowsTheIssuesOfYearsAgoLabelledByTheirYears() {
        val activity = AppHarness.start().get()
        val today = page(activity, "Today")
        var label: View? = null
        assertTrue(AppHarness.waitUntil { label = find(activity, today, CoverImageHolder.ageText); label != null })
        val strip = generateSequence(label!!.parent as View?) { it.parent as? View }.filterIsInstance<RecyclerView>().first()
        val labels = (0 until strip.adapter!!.itemCount).map { position ->
            strip.scrollToPosition(position)
            AppHarness.layOut(activity)
            strip.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(CoverImageHolder.ageText).text.toString()
        }
        assertEquals(listOf("1 year ago", "5 years ago", "10 years ago"), labels)
        // The bookmarks type before it, which no module is registered for, is left out by the
        // factory and the modules after it still load.
        // Five years ago within 3 days is the daily of 5 years and 2 days after.
        val asked = AppHarness.server.requests().size
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(accessAskedFor(1006, asked))
    }

    @Test
    fun publicationGridInTitlesModeShowsTheIssuesRelatedToTheNewestAndPagesOnFromTheOldestShown() {
        val activity = AppHarness.start().get()
        val archive = page(activity, "Archive")
        val grid = list(activity, archive, dk.velrotor.publication.R.id.publication_recycler_view)
        shot(activity, "kiosk_archive")
        // The module names no mode, so titles mode: the other dailies related to the newest, 1001.
        assertEquals(6, grid.adapter!!.itemCount)
        assertTrue(AppHarness.server.requests().any { it.contains("/api/kiosk/related") && Regex("payloads=newsreader(%2F|/)1001").containsMatchIn(it) })
        assertPagesOnFromTheOldestShown(grid, 12)
        // Scrolled away and back with no rows cached (as on a longer page), the module is bound again;
        // a drag then asks for as many pages as before.
        val loads = pageLoadsOfADrag(activity, archive)
        assertTrue(loads > 0)
        val rows = archive.getRecyclerView()!!
        rows.setItemViewCacheSize(0)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        AppHarness.layOut(activity)
        rows.scrollToPosition(0)
        AppHarness.layOut(activity)
        assertEquals(loads, pageLoadsOfADrag(activity, archive))
        AppHarness.layOut(activity)
        val asked = AppHarness.server.requests().size
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(dk.velrotor.publication.R.id.publication_iv).performClick()
        assertTrue(accessAskedFor(1002, asked))
    }

    @Test
    fun archiveGridShowsTheRegionsIssuesFromTomorrowBackAndPagesOn() {
        val activity = AppHarness.start().get()
        val archive = page(activity, "Archive")
        val grid = list(activity, archive, ArchiveIds.moduleList)
        assertEquals(9, grid.adapter!!.itemCount)
        assertPagesOnFromTheOldestShown(grid, 14)
        AppHarness.layOut(activity)
        val asked = AppHarness.server.requests().size
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(ArchiveIds.itemCover)?.performClick()
            ?: grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(accessAskedFor(1002, asked))
    }

    @Test
    fun aFailedArchivePageHidesTheSpinner() {
        val activity = AppHarness.start().get()
        val archive = page(activity, "Archive")
        val grid = list(activity, archive, ArchiveIds.moduleList)
        val spinner = archive.requireView().findViewById<View>(dk.velrotor.news_modules.ViewIds.progressBar)
        // The server answers 404 under this base, as for any page it cannot serve.
        System.setProperty("reader.base_url", AppHarness.server.baseUrl() + "/broken")
        try {
            drag(grid)
            assertTrue(AppHarness.waitUntil { AppHarness.server.requests().any { it.contains("/broken/api/kiosk/provisionals") } })
            assertTrue(AppHarness.waitUntil { spinner.visibility == View.GONE })
        } finally {
            System.setProperty("reader.base_url", AppHarness.server.baseUrl())
        }
    }

    @Test
    fun aRegionWithoutOldIssuesListsItsOneIssueAndNoYearsAgoRow() {
        UserConfig.setSelectedRegionId(2, "1")
        val activity = AppHarness.start().get()
        val archive = page(activity, "Archive")
        val grid = list(activity, archive, ArchiveIds.moduleList)
        assertEquals(1, grid.adapter!!.itemCount)
        val today = page(activity, "Today")
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().any { it.contains("/api/archive-teaser") && Regex("titles=newsreader(%2F|/)city").containsMatchIn(it) } })
        AppHarness.idle(1000)
        assertNull(find(activity, today, CoverImageHolder.ageText))
    }

    // ---- helpers

    /** A screenshot once the covers have come and their cross-fades have run. */
    private fun shot(activity: UniverseActivity, name: String) {
        AppHarness.idle(1500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppHarness.screenshot(activity, name)
    }

    /** Selects the kiosk page titled [title] and returns its fragment once its list is there. */
    private fun page(activity: UniverseActivity, title: String): NewsModuleFragment {
        var tabs: TabLayout? = null
        assertTrue(AppHarness.waitUntil {
            tabs = activity.findViewById(dk.velrotor.news_modules.R.id.module_pages_tab_layout)
            (tabs?.tabCount ?: 0) > 0
        })
        val position = (0 until tabs!!.tabCount).first { tabs!!.getTabAt(it)!!.text == title }
        tabs!!.getTabAt(position)!!.select()
        var fragment: NewsModuleFragment? = null
        assertTrue(AppHarness.waitUntil {
            fragment = activity.supportFragmentManager.findFragmentByTag("f$position") as? NewsModuleFragment
            fragment?.getRecyclerView()?.adapter != null
        })
        return fragment!!
    }

    /** Scrolls the page's rows into view one by one until a shown view with [id] is laid out. */
    private fun find(activity: UniverseActivity, page: NewsModuleFragment, id: Int): View? {
        val list = page.getRecyclerView() ?: return null
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            AppHarness.layOut(activity)
            val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
            findIn(row, id)?.let { return it }
        }
        return null
    }

    private fun findIn(view: View, id: Int): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view.id == id) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findIn(view.getChildAt(i), id)?.let { return it }
        return null
    }

    /** The list [id] on [page] once its item count is [filled] (any items by default). */
    private fun list(activity: UniverseActivity, page: NewsModuleFragment, id: Int, filled: (Int) -> Boolean = { it > 0 }): RecyclerView {
        var list: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            list = find(activity, page, id) as RecyclerView?
            filled(list?.adapter?.itemCount ?: 0)
        })
        return list!!
    }

    /** [grid] asked for the issues from tomorrow back, [limit] at a time; dragged on, it asks on from the oldest shown. */
    private fun assertPagesOnFromTheOldestShown(grid: RecyclerView, limit: Int) {
        assertTrue(AppHarness.server.requests().any { it.contains("/api/kiosk/provisionals") && it.contains("date=tomorrow&limit=$limit") })
        drag(grid)
        val oldest = LocalDate.now().minusYears(10).toString()
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().any { it.contains("/api/kiosk/provisionals") && it.contains("date=$oldest&limit=$limit") } })
    }

    /** The page requests of the publication grid (limit 12) that one drag over the grid shown on [page] makes. */
    private fun pageLoadsOfADrag(activity: UniverseActivity, page: NewsModuleFragment): Int {
        fun pageRequests() = AppHarness.server.requests().count { it.contains("/api/kiosk/provisionals") && it.contains("limit=12") }
        val grid = list(activity, page, dk.velrotor.publication.R.id.publication_recycler_view)
        val before = pageRequests()
        drag(grid)
        AppHarness.idle(1500)
        return pageRequests() - before
    }

    /** A finger drags up over [list] and lifts, as to scroll on. */
    private fun drag(list: View) {
        val time = SystemClock.uptimeMillis()
        val x = list.width / 2f
        val y = list.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..5) list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 40, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y - 200, 0))
        AppHarness.idle()
    }

    /** Whether the access to issue [catalog] is asked after the first [after] requests. */
    private fun accessAskedFor(catalog: Int, after: Int) = AppHarness.waitUntil {
        AppHarness.server.requests().drop(after).any {
            (it.contains("/auth/access") || it.contains("/api/authenticate")) && Regex("catalog=$catalog(&|$)").containsMatchIn(it)
        }
    }
}
