/*
 * Tests the archive search through the UI. Each test starts the app, opens the second kiosk tab
 * with searchView, sets queries, and reads the result count, the hits list and the requests the
 * harness server received. The searches property keeps only requests logged after the index
 * recorded when the test instance was built, so earlier tests' calls are ignored. Date pickers are
 * driven through the MaterialDatePicker dialog by finding a day's cell from its UTC-midnight
 * millis. A tapped hit opens SpreadActivity with the catalog and result set as extras; the last
 * test enters through a link handled by the splash screen.
 */
package dk.velrotor.search

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.MaterialDatePicker
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.modules.VLModuleAdapter
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

/** The archive search (VLModuleSearch) on the kiosk's Archive page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    /** The searches asked of the server since the test began (the server serves every test of the run). */
    private val earlier = AppHarness.server.requests().size
    /**
     * Recomputed on every read; only GET requests to the search path count.
     */
    private val searches get() = AppHarness.server.requests().drop(earlier).filter { it.startsWith("GET /api/search") }


    /**
     * A query lists the hits of the titles' issues within the date range the archive reports; a
     * tap on a hit opens its stored issue with the hits.
     */
    @Test
    fun queryListsTheHitsInTheDateRangeAndATapOpensTheIssue() {
        AppHarness.storeDownloadedIssue(1001)
        val activity = AppHarness.start().get()
        val searchView = searchView(activity)
        // The default range runs from ten years back to today and is shown on the date buttons in
        // the dayMonthYear format.
        val today = LocalDate.now()
        assertTrue(AppHarness.waitUntil { today.minusYears(10).format(dayMonthYear) in AppHarness.texts(activity) })
        assertTrue(today.format(dayMonthYear) in AppHarness.texts(activity))

        searchView.setQuery("bridge", true)
        assertTrue(AppHarness.waitUntil { "4 results" in AppHarness.texts(activity) })
        // The first search's query string must carry the query and both ends of the default range
        // as ISO dates.
        assertTrue(searches.first(), "q=bridge&from=${today.minusYears(10)}&to=$today" in searches.first())
        var hits: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            // The list is looked up inside the retry because the one holding all four hits may not
            // exist yet when the count text already shows.
            hits = views(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is SearchAdapter && it.adapter!!.itemCount == 4 }
            hits != null
        })
        // Laying out creates the view holders, so findViewHolderForAdapterPosition(0) returns the
        // first row.
        AppHarness.layOut(activity)

        hits!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var started: Intent? = null
        // started keeps the first intent found, so later retries do not take another one.
        AppHarness.waitUntil { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        assertEquals(SpreadActivity::class.java.name, started?.component?.className)
        // The catalog extra must be issue 1001, stored before the app started, so a hit opens the
        // stored issue.
        assertEquals(1001, (started!!.getSerializableExtra("com.velrotor.reader.catalog") as Catalog).catalogId)
        assertTrue(started!!.getSerializableExtra("com.velrotor.reader.search_result_set") is SearchResultSet)
    }

    /** The empty query of the first bind and a query of one letter ask nothing; one without hits shows the count 0 and the hint; an edit empties the list. */
    @Test
    fun shortQueryNoHitAndEditedQuery() {
        val activity = AppHarness.start().get()
        val searchView = searchView(activity)
        searchView.setQuery("x", true)
        // The 500 ms idle gives any search time to be sent before the test checks that none was.
        AppHarness.idle(500)
        assertTrue(searches.isEmpty())

        searchView.setQuery("zeppelin", true)
        // A query without hits still shows a count, as "0 results", together with the hint.
        assertTrue(AppHarness.waitUntil { "0 results" in AppHarness.texts(activity) })
        assertTrue("No results. Try other words or a wider date range." in AppHarness.texts(activity))

        searchView.setQuery("bridge", true)
        val hits = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is SearchAdapter }
        assertTrue(AppHarness.waitUntil { hits.adapter!!.itemCount == 4 })
        assertFalse("No results. Try other words or a wider date range." in AppHarness.texts(activity))
        // Submit is false, so this only edits the text; the list must still empty without a new
        // search.
        searchView.setQuery("bridg", false)
        assertTrue(AppHarness.waitUntil { hits.adapter!!.itemCount == 0 })
    }

    /**
     * Paging appends: with the server's pages capped at two hits, the first page of "bridge" lists two of
     * the four hits and the row, bound again, appends the next page. A from date picked in the date
     * picker narrows the same query, submitted again, to the issues from that day on, listed afresh.
     */
    @Test
    fun nextPageIsAppendedAndThePickedFromDateNarrowsTheSearch() {
        // Caps each server page at two hits. It is cleared in finally so later tests get full
        // pages.
        System.setProperty("standin.search.max_limit", "2")
        try {
            val activity = AppHarness.start().get()
            val searchView = searchView(activity)
            searchView.setQuery("bridge", true)
            assertTrue(AppHarness.waitUntil { "4 results" in AppHarness.texts(activity) })
            val hits = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is SearchAdapter }
            // The count says four while the first page lists only two rows.
            assertTrue(AppHarness.waitUntil { hits.adapter!!.itemCount == 2 })

            // The row is bound again when it comes back from the view pool (the page has too few rows to
            // push it out of the view cache, so the cache is turned off): scrolled off and back.
            val page = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown && it.adapter is VLModuleAdapter }
            page.setItemViewCacheSize(0)
            page.scrollToPosition(0)
            AppHarness.layOut(activity)
            // Scrolling to the last position after the top pushes the search row out and back, so
            // it is bound again.
            page.scrollToPosition(page.adapter!!.itemCount - 1)
            AppHarness.layOut(activity)
            val appended = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is SearchAdapter }
            assertTrue(AppHarness.waitUntil { appended.adapter!!.itemCount == 4 })
            // The next page is requested from offset 2, the number of hits already listed.
            assertTrue(searches.last(), "offset=2" in searches.last())

            // Today picked as the from date: the same query submitted again lists only today's hit.
            views(activity.window.decorView).filterIsInstance<Button>().first { it.id == R.id.dateFromButton }.performClick()
            AppHarness.idle()
            val picker = fragments(activity.supportFragmentManager).filterIsInstance<MaterialDatePicker<*>>().single()
            val calendar = picker.dialog!!.window!!.decorView
            // Picker cells are keyed by the UTC-midnight millis of their day, so today's cell is
            // found by comparing adapter items with that value.
            val today = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            // Several month grids may be in the tree; the one holding today's cell is used.
            val month = views(calendar).filterIsInstance<GridView>().first { grid -> (0 until grid.count).any { grid.adapter.getItem(it) == today } }
            val day = (0 until month.count).first { month.adapter.getItem(it) == today }
            month.performItemClick(month, day, month.adapter.getItemId(day))
            views(calendar).filterIsInstance<Button>().first { it.id == com.google.android.material.R.id.confirm_button }.performClick()
            AppHarness.idle()
            searchView.setQuery("bridge", true)
            assertTrue(AppHarness.waitUntil { "1 results" in AppHarness.texts(activity) })
            // Both ends are today: the to date keeps its default of today while the from date
            // moves up to it.
            assertTrue(searches.last(), "from=${LocalDate.now()}&to=${LocalDate.now()}" in searches.last())
            // The same adapter now holds one row, so a new search replaces the list instead of
            // appending to it.
            assertTrue(AppHarness.waitUntil { appended.adapter!!.itemCount == 1 })
        } finally {
            System.clearProperty("standin.search.max_limit")
        }
    }

    /** The to date picker refuses the day before the picked from date and takes the from day itself. */
    @Test
    fun toDatePickerRefusesDaysBeforeTheFromDateAndTakesTheFromDay() {
        val activity = AppHarness.start().get()
        val searchView = searchView(activity)
        assertTrue(AppHarness.waitUntil { LocalDate.now().format(dayMonthYear) in AppHarness.texts(activity) })
        // The first of the current month is the from date, so the day before falls in the previous
        // month, which is why the picker is paged back below.
        val from = LocalDate.now().withDayOfMonth(1)
        tapDay(openPicker(activity, R.id.dateFromButton), from).performClick()
        AppHarness.idle()
        // In the to picker: the from day, then, a month back, the day before it.
        val calendar = openPicker(activity, R.id.dateToButton)
        tapDay(calendar, from)
        calendar.findViewById<View>(com.google.android.material.R.id.month_navigation_previous).performClick()
        // The one second idle lets the month paging finish before the earlier day's cell is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Confirming with the earlier day tapped must still leave the to date on the from day, as
        // the request's from equal to to shows.
        tapDay(calendar, from.minusDays(1)).performClick()
        AppHarness.idle()
        searchView.setQuery("bridge", true)
        assertTrue(AppHarness.waitUntil { searches.isNotEmpty() })
        assertTrue(searches.last(), "from=$from&to=$from" in searches.last())
    }

    /** The search link (…/search?query=bridge, through the launcher) shows the search with the query and its hits. */
    @Test
    fun searchLinkShowsTheQueryAndItsHits() {
        AppHarness.start()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("newsreader://app/search?query=bridge"))
        // The splash screen handles the link and starts the main activity, which is then built
        // from that started intent.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, link).setup().get()
        val main = Robolectric.buildActivity(UniverseActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // The link asks the main screen (single top) for the kiosk with the query.
        main.newIntent(shadowOf(app).nextStartedActivity)
        val activity = main.get()
        assertTrue(AppHarness.waitUntil { "4 results" in AppHarness.texts(activity) })
        assertEquals("bridge", views(activity.window.decorView).filterIsInstance<SearchView>().first { it.isShown }.query.toString())
    }

    /**
     * Recurses into child fragment managers, so a picker shown by a nested fragment is found too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Opens the date picker of [button] and returns its window's view. */
    private fun openPicker(activity: UniverseActivity, button: Int): View {
        views(activity.window.decorView).filterIsInstance<Button>().first { it.id == button }.performClick()
        AppHarness.idle()
        // single() fails unless exactly one date picker is open.
        return fragments(activity.supportFragmentManager).filterIsInstance<MaterialDatePicker<*>>().single().dialog!!.window!!.decorView
    }

    /** Taps [day] in the open picker [calendar] and returns the picker's confirm button. */
    private fun tapDay(calendar: View, day: LocalDate): Button {
        val millis = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val month = views(calendar).filterIsInstance<GridView>().first { grid -> (0 until grid.count).any { grid.adapter.getItem(it) == millis } }
        val index = (0 until month.count).first { month.adapter.getItem(it) == millis }
        month.performItemClick(month, index, month.adapter.getItemId(index))
        return views(calendar).filterIsInstance<Button>().first { it.id == com.google.android.material.R.id.confirm_button }
    }

    /**
     * Day, month and four-digit year separated by dashes, matching the text of the date buttons.
     */
    private val dayMonthYear = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")

    /** Opens the Archive page and scrolls down to the search row. */
    private fun searchView(activity: UniverseActivity): SearchView {
        assertTrue(AppHarness.waitUntil { views(activity.window.decorView).any { it is TabLayout && it.tabCount >= 3 } })
        // Selects tab index 1 only after a TabLayout with at least three tabs exists.
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        var found: SearchView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            found = views(activity.window.decorView).filterIsInstance<SearchView>().firstOrNull { it.isShown }
            // Each retry lays the screen out and, if no SearchView is shown yet, scrolls the first
            // shown vertically scrollable list 600 pixels down.
            if (found == null) views(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.isShown && it.layoutManager?.canScrollVertically() == true }?.scrollBy(0, 600)
            found != null
        })
        return found!!
    }
}
