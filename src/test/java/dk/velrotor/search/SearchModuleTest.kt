package dk.velrotor.search

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The archive search (VLModuleSearch) on the kiosk's Archive page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    /** The searches asked of the server since the test began (the server serves every test of the run). */
    private val earlier = AppHarness.server.requests().size
    private val searches get() = AppHarness.server.requests().drop(earlier).filter { it.startsWith("GET /api/search") }


    /**
     * Q1: a query lists the hits of the titles' issues within the date range the archive reports; a
     * tap on a hit opens its stored issue with the hits.
     */
    @Test
    fun queryListsTheHitsInTheDateRangeAndATapOpensTheIssue() {
        DownloadXml(app, "newsreader", 1001, AppHarness.server.baseUrl() + "/catalogs/newsreader/1001/catalog.xml", 11, false).download()
        DatabaseHelper.getInstance().updateDownloadState("newsreader", 1001, 200, 3, true)
        val activity = AppHarness.start().get()
        val searchView = searchView(activity)
        val today = LocalDate.now()
        assertTrue(AppHarness.waitUntil { today.minusYears(10).format(dayMonthYear) in AppHarness.texts(activity) })
        assertTrue(today.format(dayMonthYear) in AppHarness.texts(activity))

        searchView.setQuery("bridge", true)
        assertTrue(AppHarness.waitUntil { "4 results" in AppHarness.texts(activity) })
        assertTrue(searches.first(), "q=bridge&from=${today.minusYears(10)}&to=$today" in searches.first())
        var hits: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            hits = views(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is SearchAdapter && it.adapter!!.itemCount == 4 }
            hits != null
        })
        AppHarness.layOut(activity)

        hits!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var started: Intent? = null
        AppHarness.waitUntil { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        assertEquals(SpreadActivity::class.java.name, started?.component?.className)
        assertEquals(1001, (started!!.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
        assertTrue(started!!.getSerializableExtra("com.velrotor.reader.search_result_set") is SearchResultSet)
    }

    /** A query of one letter asks nothing; one without hits shows the count 0 and the hint; an edit empties the list. */
    @Test
    fun shortQueryNoHitAndEditedQuery() {
        val activity = AppHarness.start().get()
        val searchView = searchView(activity)
        searchView.setQuery("x", true)
        AppHarness.idle(500)
        assertTrue(searches.isEmpty())

        searchView.setQuery("zeppelin", true)
        assertTrue(AppHarness.waitUntil { "0 results" in AppHarness.texts(activity) })
        assertTrue("No results. Try other words or a wider date range." in AppHarness.texts(activity))

        searchView.setQuery("bridge", true)
        val hits = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is SearchAdapter }
        assertTrue(AppHarness.waitUntil { hits.adapter!!.itemCount == 4 })
        assertFalse("No results. Try other words or a wider date range." in AppHarness.texts(activity))
        searchView.setQuery("bridg", false)
        assertTrue(AppHarness.waitUntil { hits.adapter!!.itemCount == 0 })
    }

    private val dayMonthYear = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")

    /** Opens the Archive page and scrolls down to the search row. */
    private fun searchView(activity: UniverseActivity): SearchView {
        assertTrue(AppHarness.waitUntil { views(activity.window.decorView).any { it is TabLayout && it.tabCount >= 3 } })
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        var found: SearchView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            found = views(activity.window.decorView).filterIsInstance<SearchView>().firstOrNull { it.isShown }
            if (found == null) views(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.isShown && it.layoutManager?.canScrollVertically() == true }?.scrollBy(0, 600)
            found != null
        })
        return found!!
    }
}
