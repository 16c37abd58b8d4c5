/*
 * Checks the live feed in two places, as the Live tab and as a module on a kiosk page, using the
 * RSS feed that the harness server serves. Cards are found by their headline text and clicked
 * through the nearest ancestor that has a click listener. A gated tap must ask the server for
 * access and then start nothing. Other tests read card fields, follow the WorkManager refresh work
 * as the module enters and leaves the window, and drive LiveFeedDetailActivity through paging,
 * sharing and text zoom. tallTexts lays the window out 8000 pixels high so every row of a kiosk
 * page is bound.
 */
package dk.velrotor.live_feed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.audio.AudioFileCleanupWorker
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.live_feed.job.LiveFeedWorker
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import dk.velrotor.news_modules.NewsModuleFragment
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

/** The live feed as a kiosk module (Today page) and as the "Live" tab, on the stand-in's RSS feed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveFeedTest {

    /**
     * The first news item's headline. It is used both to wait for the feed and to find the card to
     * tap.
     */
    private val headline = "Bridge traffic flows smoothly"

    @Test
    fun liveTabListsFeedItemsAndItsTapIsGatedByTheRefusedValidation() {
        val activity = AppHarness.start().get()
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        tabBar.selectedItemId = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Live" }.itemId
        assertTrue(AppHarness.waitUntil { AppHarness.texts(activity).contains(headline) })
        // Besides the headline, the tab must show both category names and a second news item.
        assertTrue(AppHarness.texts(activity).containsAll(listOf("News", "Sport", "Ferries cancelled ahead of the storm")))

        tapRefused(activity)
    }

    @Test
    fun liveFeedModuleShowsCardsOnTheKioskPageAndItsTapIsGatedByTheRefusedValidation() {
        val activity = AppHarness.start().get()
        // The page is read through tallTexts, because the module may sit lower than a normal-sized
        // window binds.
        assertTrue(AppHarness.waitUntil { tallTexts(activity).contains(headline) })
        tapRefused(activity)
    }

    /** The tab's cards show the RSS fields: category, headline, description as subhead, media:content image, pubDate as time. */
    @Test
    fun liveTabCardsShowTheParsedFeedFields() {
        val activity = AppHarness.start().get()
        selectTab(activity, "Live")
        assertTrue(AppHarness.waitUntil { AppHarness.texts(activity).contains(headline) })
        // The card is the first ancestor of the headline TextView that has a click listener, so
        // the card's fields are looked up under it.
        val card = clickable(find(activity.window.decorView, headline)!!)
        assertEquals("News", card.findViewById<TextView>(LiveFeedIds.rssCategory).text)
        assertEquals("The first morning on the new harbour bridge passed without queues.", card.findViewById<TextView>(LiveFeedIds.rssSubhead).text)
        // Published 12 minutes ago: today only the time, else date and time.
        val today = LocalDateTime.now().minusMinutes(12).toLocalDate() == LocalDate.now()
        // Before 00:12 the item was published yesterday, so the expected pattern switches from
        // HH:MM to day, month and time.
        assertTrue(card.findViewById<TextView>(LiveFeedIds.rssTime).text.matches(Regex(if (today) "\\d\\d:\\d\\d" else "\\d{1,2} \\S+, \\d\\d:\\d\\d")))
        // The media:content image counts as shown once the server logs a GET for its path.
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().any { it.startsWith("GET /images/rss/news-1.png") } })

        // An item of an earlier day (the City page) shows date and time.
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "City" }.select()
        assertTrue(AppHarness.waitUntil { AppHarness.texts(activity).contains("Market hall reopens") })
        val old = clickable(find(activity.window.decorView, "Market hall reopens")!!)
        assertTrue(old.findViewById<TextView>(LiveFeedIds.rssTime).text.matches(Regex("\\d{1,2} \\S+, \\d\\d:\\d\\d")))
    }

    /** A shown module enqueues its periodic refresh; scrolled out of the window it cancels that work and no other. */
    @Test
    fun moduleRefreshWorkIsEnqueuedWhenShownAndOnlyItIsCancelledWhenDetached() {
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // Work that earlier tests' modules left in the shared WorkManager is not this module's.
        val earlier = workManager.getWorkInfosByTag(LiveFeedWorker::class.java.name).get().map { it.id }.toSet()
        val activity = AppHarness.start().get()
        // Other work of the app, due later.
        workManager.enqueue(OneTimeWorkRequest.Builder(AudioFileCleanupWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).addTag("other").build())
        // A lambda, so each call reads the current work infos while leaving out ids collected
        // before this activity started.
        val liveWork = { workManager.getWorkInfosByTag(LiveFeedWorker::class.java.name).get().filter { it.id !in earlier } }
        // Once the card is bound, at least one of the module's refresh requests must be ENQUEUED.
        assertTrue(AppHarness.waitUntil { tallTexts(activity).contains(headline) && liveWork().any { it.state == WorkInfo.State.ENQUEUED } })

        val page = activity.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().first()
        // Scrolling the page's list to position 0 and laying it out takes the module out of the
        // window. Every new LiveFeedWorker request must then become CANCELLED.
        page.getRecyclerView()!!.scrollToPosition(0)
        AppHarness.layOut(activity)
        assertTrue(AppHarness.waitUntil { liveWork().all { it.state == WorkInfo.State.CANCELLED } })
        // The unrelated request, due an hour later, must still be ENQUEUED, which shows that only
        // the module's own work was cancelled.
        assertTrue(workManager.getWorkInfosByTag("other").get().all { it.state == WorkInfo.State.ENQUEUED })
    }

    /** The Media page's sport feed asks no validation: a tap opens the detail screen, whose pages swipe, share and zoom. */
    @Test
    fun unvalidatedModuleOpensTheDetailScreen() {
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { views(activity.window.decorView).filterIsInstance<TabLayout>().firstOrNull()?.let { it.tabCount >= 3 } == true })
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()
        // Tab index 2 is the Media page. Its sport feed can take up to 20 seconds to show.
        assertTrue(AppHarness.waitUntil(20_000) { tallTexts(activity).contains("Derby tickets sold out") })
        clickable(find(activity.window.decorView, "Derby tickets sold out")!!).performClick()
        // The detail screen is started through the application context, so the intent is read from
        // the application's shadow.
        val intent: Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LiveFeedDetailActivity::class.java.name, intent?.component?.className)

        // Built from that same intent, so the detail screen receives whatever extras the module
        // put into it.
        val detail = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup().get()
        val base = AppHarness.server.baseUrl()
        // Article pages load from the server's base URL; the first item's page must be loaded.
        assertTrue(AppHarness.waitUntil { loaded(detail).contains("$base/articles/sport/sport-1.html") })
        // Moving the pager to item 1 must load the second article.
        detail.mPager.currentItem = 1
        AppHarness.idle()
        assertTrue(loaded(detail).contains("$base/articles/sport/sport-2.html"))
        detail.findViewById<View>(LiveFeedIds.share_button).performClick()
        // Share starts a chooser. The intent it wraps under EXTRA_INTENT carries the current
        // page's URL as text, here the second article.
        val share = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("$base/articles/sport/sport-2.html", share.getStringExtra(Intent.EXTRA_TEXT))

        // One step of 5 per tap, on every page, from the minimum of 110.
        val zooms = { webViews(detail).map { it.settings.textZoom }.toSet() }
        // The set has one element only while every page shares the same zoom: 110, then 115 after
        // one tap on bigger, then 110 again.
        assertEquals(setOf(110), zooms())
        detail.findViewById<View>(LiveFeedIds.bigger_text).performClick()
        AppHarness.idle()
        assertEquals(setOf(115), zooms())
        detail.findViewById<View>(LiveFeedIds.smaller_text).performClick()
        AppHarness.idle()
        assertEquals(setOf(110), zooms())
    }

    private fun webViews(activity: Activity) = views(activity.window.decorView).filterIsInstance<WebView>().toList()

    /**
     * Only WebViews that have loaded a URL contribute to the list.
     */
    private fun loaded(activity: Activity) = webViews(activity).mapNotNull { shadowOf(it).lastLoadedUrl }

    /**
     * Unlike openTab in the other tests, this neither idles nor waits, so callers wait for text
     * themselves.
     */
    private fun selectTab(activity: Activity, title: String) {
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        tabBar.selectedItemId = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == title }.itemId
    }


    /** validateUser(LiveNews) asks the stand-in, which refuses: nothing opens. */
    private fun tapRefused(activity: Activity) {
        // Access requests made before the tap. The tap must add at least one more.
        val asked = AppHarness.server.requests().count { it.contains("/auth/access") }
        clickable(find(activity.window.decorView, headline)!!).performClick()
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().count { it.contains("/auth/access") } > asked })
        // Gives the refusal time to arrive. After that, neither the activity nor the application
        // may have started anything.
        AppHarness.idle(500)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** The texts of a window laid out tall enough that the whole kiosk page is bound. */
    private fun tallTexts(activity: Activity): List<String> {
        val root = activity.window.decorView
        // Measures and lays out the decor view at exactly 720 by 8000 pixels. This replaces the
        // real window size until the next layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 8000)
        val out = mutableListOf<String>()
        fun walk(view: View) {
            // An invisible or gone view is skipped together with all of its children.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. It returns the first match
     * in child order, or null if there is none.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Walks up the parents to the first view with a click listener, starting with the view itself.
     * It throws if no ancestor has one.
     */
    private fun clickable(view: View): View {
        var v: View = view
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }
}
