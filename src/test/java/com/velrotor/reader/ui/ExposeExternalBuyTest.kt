/*
 * Drives the main screen through AppHarness under Robolectric and checks the kiosk's shop teaser
 * in both its forms: a native link card with title, text and cover for the first region, and an
 * embedded web view for the City region. Each test starts the activity and polls with
 * AppHarness.waitUntil until the teaser's views exist. It then inspects views, the harness
 * server's request log or the intents Robolectric captured. The region comes either from
 * UserConfig before start or from AppHarness.pickRegion afterwards. The error test swaps the base
 * URL system property and the default uncaught exception handler, and restores both in a finally
 * block so later tests talk to the normal server again.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.testing.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The kiosk tab's shop teaser, as the selected region's "exposeExternalBuy" entry describes it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExposeExternalBuyTest {

    /**
     * Built on each read from the harness server's current base URL; both the card tap and the web
     * view's first load must use exactly this address.
     */
    private val buyPage get() = AppHarness.server.baseUrl() + "/pages/buy.html"

    /** The first region's link: a card with the newest issue's cover and the shop text; a tap opens the link in the web screen. */
    @Test
    fun kioskShowsTheLinkCardThatOpensTheShopPage() {
        // Counts the requests logged so far, so the provisionals check below looks only at
        // requests made by this start and not by earlier tests on the same server.
        val earlier = AppHarness.server.requests().size
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { activity.findViewById<TextView>(R.id.external_buy_title)?.isShown == true })
        assertEquals("Read the whole newspaper", activity.findViewById<TextView>(R.id.external_buy_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.external_buy_text).text.startsWith("Get the e-paper now"))
        // The cover comes from a provisionals query limited to one item; the title path appears
        // URL-encoded, with %2F for the slash.
        assertTrue(AppHarness.server.requests().drop(earlier).any {
            it.contains("/api/kiosk/provisionals") && it.contains("limit=1") && it.contains("newsreader%2Fdaily")
        })
        val photo = activity.findViewById<ImageView>(R.id.external_buy_photo)
        // The card first shows its bundled cover resource; waiting until the drawable was not
        // created from that resource proves the fetched cover replaced it.
        assertTrue(AppHarness.waitUntil {
            photo.drawable != null && shadowOf(photo.drawable).createdFromResId != R.drawable.expose_external_buy_cover
        })

        (photo.parent as View).performClick()
        // nextStartedActivity pops Robolectric's queue of started intents, so a second call would
        // not return this one.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component?.className)
        assertEquals(buyPage, started.getStringExtra(WebActivity.EXTRA_URL))
    }

    /** Region button -> "City": City's web page takes the place of region 1's link card at once. */
    @Test
    fun teaserFollowsThePickedRegion() {
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { activity.findViewById<TextView>(R.id.external_buy_title)?.isShown == true })
        AppHarness.pickRegion(activity, "City")
        assertTrue(AppHarness.waitUntil {
            // Each poll advances the main looper by 100 ms, so work posted or delayed by the
            // region change runs before the view lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.findViewById<View>(R.id.web_view_external_buy) != null
        })
        // The link card's views are gone from the hierarchy, not just hidden, once the web teaser
        // takes over.
        assertNull(activity.findViewById<View>(R.id.external_buy_title))
    }

    /** The server answering only errors when the link card loads: the card stays and nothing crashes. */
    @Test
    fun linkCardStaysWhenTheCoverFetchFails() {
        // Selects region 2 before start so the activity opens straight on the web teaser.
        UserConfig.setSelectedRegionId(2, "1")
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { activity.findViewById<View>(R.id.web_view_external_buy) != null })
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught throwables from any thread are collected instead of ending the run; the list is
        // synchronized because handlers may run on several threads.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
        try {
            // Sends later requests to a path prefix under the same server, which the request check
            // below looks for; this prefix is expected to answer only errors.
            System.setProperty("reader.base_url", AppHarness.server.baseUrl() + "/down")
            AppHarness.pickRegion(activity, "All titles")
            assertTrue(AppHarness.waitUntil { AppHarness.server.requests().any { it.contains("/down/api/kiosk/provisionals") } })
            AppHarness.idle(1000)
            // Only throwables with a frame from ExposeExternalBuy count; startsWith also matches
            // its nested and lambda classes, whose names add a $ suffix, so crashes from unrelated
            // code do not fail this test.
            val ours = synchronized(crashes) { crashes.filter { e -> e.stackTrace.any { it.className.startsWith(ExposeExternalBuy::class.java.name) } } }
            assertEquals(emptyList<Throwable>(), ours)
            assertTrue(activity.findViewById<TextView>(R.id.external_buy_title).isShown)
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests with the
            // collecting handler or the error prefix.
            Thread.setDefaultUncaughtExceptionHandler(before)
            System.setProperty("reader.base_url", AppHarness.server.baseUrl())
        }
    }

    /**
     * The City region's web page: shown at its configured height (200 dp), the load error text on a failed
     * load, and once the page has loaded its links go out as view intents.
     */
    @Test
    fun cityRegionShowsTheShopPageAtItsConfiguredHeight() {
        UserConfig.setSelectedRegionId(2, "1")
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { activity.findViewById<View>(R.id.web_view_external_buy) != null })
        assertNull(activity.findViewById<View>(R.id.external_buy_title))
        val group = activity.findViewById<View>(R.id.custom_expose_external_buy_group)
        // 200 dp is converted with the system density and truncated by toInt; at density 2 this
        // expects 400 px.
        assertEquals((200 * Resources.getSystem().displayMetrics.density).toInt(), group.layoutParams.height)
        val webView = activity.findViewById<WebView>(R.id.web_view_external_buy)
        assertEquals(buyPage, shadowOf(webView).lastLoadedUrl)

        // The shadow web view loads nothing itself, so the installed client's callbacks are called
        // directly; a failed load must show the error text.
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "offline", buyPage)
        assertEquals("The offer could not be loaded.", activity.findViewById<TextView>(R.id.error_message).text.toString())
        // A finished load after the error must leave the web view visible.
        shadowOf(webView).webViewClient.onPageFinished(webView, buyPage)
        assertEquals(View.VISIBLE, webView.visibility)
        // Returning true means the web view does not navigate itself; the link goes out as a
        // system view intent instead.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://shop.example/buy"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://shop.example/buy", started.dataString)
    }
}
