/*
 * Opens stored three-page issues in SpreadActivity and checks where the reader places interstitial
 * ads, using the server's request log as evidence. One issue gets an ad after every page; its
 * impressions are counted from the log, and a page picked in the overview maps past the ad pages.
 * Another issue, whose title sends an empty section, gets no ad and keeps only its page. Both
 * tests store the issue through the same helper and find the pager by walking the shown view tree.
 */
package com.velrotor.reader.dfp

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.newest_issue.ViewIds
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Interstitial ads between the reader's pages (dfp_ad_pages -1: after every page), from the stand-in's test ads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReaderAdsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = AppHarness.server


    /** The stored daily issue opened from its cover: the page after page 1 is the targeted test ad, and each showing is an impression. */
    @Test
    fun adPageAfterEveryPageShowsTheTestAdAndRecordsItsImpression() {
        store(1001, 11)
        val reader = openFromCover()
        val pager = pager(reader)
        // Three pages with an ad after each give 6 items: pages at positions 0, 2 and 4, ads at 1,
        // 3 and 5.
        assertTrue(AppHarness.waitUntil { pager.adapter?.itemCount == 6 })
        // The ad request carries the targeting values: section news and the issue's folder id 11.
        assertTrue(server.requests().any { it.startsWith("GET /ads/native") && "t.section=news" in it && "t.folderid=11" in it })

        pager.setCurrentItem(1, false)
        assertTrue(AppHarness.texts(reader).toString(), AppHarness.waitUntil { "Read on between the pages" in AppHarness.texts(reader) })
        // Impressions are counted before leaving the ad, so only the showing on return can raise
        // the count.
        val before = impressions()
        pager.setCurrentItem(2, false)
        assertTrue(AppHarness.waitUntil { "Page 2 of 3" in AppHarness.texts(reader) })
        pager.setCurrentItem(1, false)
        assertTrue("impression", AppHarness.waitUntil { impressions() > before })

        // A page picked in the pages overview lands on that page, past the ad pages
        shadowOf(reader).clickMenuItem(Menu.FIRST)
        val overview = shadowOf(reader).nextStartedActivityForResult
        // Answers the overview with page 3, as if the user had picked it.
        shadowOf(reader).receiveResult(overview.intent, Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE_TO_OPEN_ON_START, 3))
        // Page 3 sits at item 4, that is (3 - 1) x 2, behind the ad pages that follow pages 1 and
        // 2.
        assertTrue(AppHarness.waitUntil { pager.currentItem == 4 && "Page 3 of 3" in AppHarness.texts(reader) })
    }

    /** An issue whose title has no targeting value gets no fill: its ad page leaves the reader, which shows its one page alone. */
    @Test
    fun noFillTakesTheAdPagesOut() {
        store(3001, 13)
        val catalog = DatabaseHelper.getInstance().getCatalog("newsreader", 3001)
        val reader = Robolectric.buildActivity(SpreadActivity::class.java,
            Intent(app, SpreadActivity::class.java).putExtra(SpreadActivity.EXTRA_CATALOG, catalog)).setup().get()
        val pager = pager(reader)

        // Only one item remains: the unfilled ad page was taken out, leaving the issue's single
        // page.
        assertTrue(AppHarness.waitUntil { pager.adapter?.itemCount == 1 && "Page 1 of 1" in AppHarness.texts(reader) })
        val asked = server.requests().filter { it.startsWith("GET /ads/native") && "t.folderid=13" in it }
        // Checks that every request's section value is empty: the pattern requires t.section=
        // followed by &, the end of the text or a space.
        assertTrue(asked.toString(), asked.isNotEmpty() && asked.all { Regex("t\\.section=(&|$| )").containsMatchIn(it) })
    }

    private fun impressions() = server.requests().count { it.contains("/ads/impression") && it.contains("interstitial") }

    private fun store(catalogId: Int, folderId: Long) {
        // Fetches the catalog XML from the server into the database, then records the issue as
        // downloaded with 3 pages.
        DownloadXml(app, "newsreader", catalogId, server.baseUrl() + "/catalogs/newsreader/$catalogId/catalog.xml", folderId, false).download()
        DatabaseHelper.getInstance().updateDownloadState("newsreader", catalogId, 200, 3, true)
    }

    private fun openFromCover(): SpreadActivity {
        val activity = AppHarness.start().get()
        var cover: View? = null
        // Layout is repeated on each try because the cover appears only after loading, and find
        // accepts only shown views.
        assertTrue(AppHarness.waitUntil { AppHarness.layOut(activity); cover = find(activity.window.decorView) { it.id == ViewIds.coverImage }; cover != null })
        cover!!.performClick()
        var started: Intent? = null
        // The first matching intent is kept, since nextStartedActivity hands out each started
        // intent only once.
        assertTrue(AppHarness.waitUntil { started = started ?: shadowOf(app).nextStartedActivity; started?.component?.className == SpreadActivity::class.java.name })
        return Robolectric.buildActivity(SpreadActivity::class.java, started).setup().get()
    }

    private fun pager(activity: Activity): ViewPager2 {
        AppHarness.layOut(activity)
        // The cast fails if no shown ViewPager2 is found.
        return find(activity.window.decorView) { it is ViewPager2 } as ViewPager2
    }

    /**
     * A depth-first search that returns the first view that passes the test and is shown. A view's
     * children are searched only when the view itself does not match.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view) && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
