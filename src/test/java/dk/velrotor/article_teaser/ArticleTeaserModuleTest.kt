/*
 * Checks the Top stories teaser cards on the kiosk's first page: narration playback, opening the
 * card's article, duration text, refreshing without duplicates, and tolerance of a short hex
 * colour in the module configuration. card finds a card by its headline. It scrolls the page until
 * the teaser list appears, then scrolls that list one position at a time. The refresh test reaches
 * the SwipeRefreshLayout's private listener by reflection, calls it as a pull would, and counts
 * narrated requests in the harness server's log to know that the reload happened. The colour test
 * edits the shared configuration object and resets that field in finally.
 */
package dk.velrotor.article_teaser

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import com.velrotor.reader.ui.ArticlesActivity
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "Top stories" teasers (VLModuleArticleTeaser) on the kiosk's first page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleTeaserModuleTest {

    private val app = RuntimeEnvironment.getApplication()


    /** The play button plays the card's narration; a tap on the card opens the stored issue at its article. */
    @Test
    fun playButtonPlaysTheNarrationAndCardOpensItsArticle() {
        // Stores issue 1001 as downloaded, so the card tap has an issue to open.
        AppHarness.storeDownloadedIssue(1001)
        val activity = AppHarness.start().get()
        val card = card(activity, "Council agrees budget for schools")

        card.findViewById<View>(ViewIds.ID_NARRATION_BUTTON).performClick()
        // Reads the player state from the activity-scoped view model that the narration button
        // feeds.
        val current = ViewModelProvider(activity).get(AudioPlayerUIViewModel::class.java).current
        // An empty observer keeps current active, which a derived LiveData needs before it
        // computes its value during the poll.
        current.observeForever { }
        // The narration id joins the customer, the catalog and the article ref with slashes, the
        // same ref the card then opens.
        assertTrue(AppHarness.waitUntil { current.value?.id == "newsreader/1001/a1001-2" })

        card.findViewById<View>(ViewIds.ID_CONTAINER).performClick()
        var started: Intent? = null
        // started ?: keeps the first intent popped; the poll's result is not asserted, and the
        // checks below fail if nothing was started.
        AppHarness.waitUntil { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        assertEquals(ArticlesActivity::class.java.name, started?.component?.className)
        assertEquals(1001, started?.getIntExtra(ArticlesActivity.EXTRA_CATALOG_ID, 0))
        assertEquals("a1001-2", started?.getStringExtra(ArticlesActivity.EXTRA_ARTICLE_REF))
    }

    /** Narrations show whole minutes, hours included; a pull to refresh loads the teasers again without doubling them. */
    @Test
    fun durationsKeepTheirHoursAndRefreshDoesNotDoubleTheTeasers() {
        val activity = AppHarness.start().get()
        val card = card(activity, "Harbour Rovers win the derby")
        val list = card.parent as RecyclerView
        // A 62-minute narration must read 62 minutes, with its hour counted in, not 2.
        assertEquals("62 minutes", card.findViewById<TextView>(ViewIds.ID_DURATION).text.toString())
        assertEquals("4 minutes", card(activity, "New harbour bridge opens to traffic").findViewById<TextView>(ViewIds.ID_DURATION).text.toString())
        assertEquals(3, list.adapter!!.itemCount)

        // Counts GET requests for narrations of catalog 1001 in the server log; the refresh must
        // add at least one.
        val narrated = { AppHarness.server.requests().count { it.startsWith("GET /api/narrated?customer=newsreader&catalog=1001") } }
        val before = narrated()
        // Invokes the first shown refresh layout's listener directly, because setting the layout
        // to refreshing does not call the listener.
        refreshField.get(views(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().first { it.isShown })
            .let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertTrue(AppHarness.waitUntil { narrated() > before })
        // Lets the reload finish, then expects the count still to be 3, so the new items replaced
        // the old ones rather than being appended.
        AppHarness.idle(1000)
        assertEquals(3, list.adapter!!.itemCount)
    }

    /** A short hex card colour ("#FFF") in the module's configuration is left out; the cards still show. */
    @Test
    fun aShortHexItemColourIsSkippedNotFatal() {
        // The configuration is read once, with the stand-in server's address in it.
        System.setProperty("reader.base_url", AppHarness.server.baseUrl())
        // single throws unless exactly one article teaser module is configured across all tab
        // pages.
        val teaser = AppConfig.getInstance().tabbarConfiguration.tabbarItems.flatMap { it.pages.orEmpty() }
            .flatMap { it.modules.orEmpty() }.filterIsInstance<ArticleTeaserModuleConfiguration>().single()
        // Mutates the shared configuration object in place; finally resets the field to null so
        // later tests see no colour.
        teaser.moduleItemBackgroundColor = "#FFF"
        try {
            // Passing means card found the headline, which shows the cards rendered despite the
            // colour.
            card(AppHarness.start().get(), "Harbour Rovers win the derby")
        } finally {
            teaser.moduleItemBackgroundColor = null
        }
    }

    /** A pull on the page's refresh layout reaches its listener, as the layout's own gesture does. */
    private val refreshField = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }

    /** The card of the "Top stories" list whose headline is [headline], scrolled into view. */
    private fun card(activity: UniverseActivity, headline: String): View {
        var card: View? = null
        assertTrue("no card $headline", AppHarness.waitUntil {
            AppHarness.layOut(activity)
            // Looks for a shown list bound to an ArticleTeaserAdapter.
            val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is ArticleTeaserAdapter && it.isShown }
            // Until the teaser list is shown, each poll scrolls the first shown, vertically
            // scrollable list by 300 px.
            if (list == null) views(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.isShown && it.layoutManager?.canScrollVertically() == true }?.scrollBy(0, 300)
            // Scrolls to each position in turn and lays out so its holder exists; returns the
            // first item whose headline matches, or null so the poll tries again.
            card = (0 until (list?.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                list!!.scrollToPosition(position)
                AppHarness.layOut(activity)
                list.findViewHolderForAdapterPosition(position)?.itemView
                    ?.takeIf { it.findViewById<TextView>(ViewIds.ID_HEADLINE).text.toString() == headline }
            }
            card != null
        })
        return card!!
    }
}
