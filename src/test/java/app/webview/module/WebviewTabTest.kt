/*
 * Robolectric tests that start the app through AppHarness and check how web content is shown and
 * how link taps are routed. One test reaches the page through the menu's Web item, the other
 * through a web view module on the Media page. Each test waits until a shown WebView has loaded
 * the configured page and then calls onPageFinished by hand, because links only count once the
 * page has loaded. It then calls shouldOverrideUrlLoading for each link and inspects the next
 * activity the application started. The find helpers search the activity's whole window for the
 * first view of a type that passes a test.
 */
package app.webview.module

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.ui.WebActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Fixed qualifiers give a 360 by 640 dp xhdpi screen, so the layout, and with it what counts as
 * shown, is the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebviewTabTest {

    /** Menu -> "Web" shows the tab's configured page; after it has loaded, an outside link goes to the browser. */
    @Test
    fun webTabShowsItsPageAndSendsOutsideLinksToTheBrowser() {
        val activity = AppHarness.start().get()
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        // The menu tab is found by its title rather than by index, because its position depends on
        // how many items are configured.
        val menu = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Menu" }
        // Setting selectedItemId goes through the bar's selection listener, just as a tap would.
        tabBar.selectedItemId = menu.itemId
        assertTrue(AppHarness.waitUntil { find<TextView>(activity) { it.isShown && it.text == "Web" } != null })
        var row: View = find<TextView>(activity) { it.isShown && it.text == "Web" }!!
        // The label itself may not take clicks, so the loop walks up to the nearest ancestor with
        // a click listener, which is the menu row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()

        assertTrue(AppHarness.waitUntil { find<WebView>(activity) { it.isShown } != null })
        val webView = find<WebView>(activity) { it.isShown }!!
        val page = AppHarness.server.baseUrl() + "/pages/info.html"
        // The shadow records the last URL passed to loadUrl, so this checks the configured page
        // rather than something the page itself loaded.
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // Links count once the page has loaded: the app's own scheme goes out as a view intent, a
        // web link opens in the app's web screen (openInternally), which shows it
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        val client = shadowOf(webView).webViewClient
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // True means the client handled the link itself; nextStartedActivity then pops the intent
        // it started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "newsreader://issue/1"))
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        // The page's own address with a query added counts as a web link, so it goes to
        // WebActivity instead of leaving the app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "$page?more"))
        val web = app.nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // Builds WebActivity from the captured intent to confirm that it loads exactly the URL it
        // was handed.
        val screen = Robolectric.buildActivity(WebActivity::class.java, web).setup().get()
        assertEquals("$page?more", shadowOf(find<WebView>(screen) { true }!!).lastLoadedUrl)
    }

    /**
     * The Media page's VLModuleWebView shows its configured page; once loaded, links are routed:
     * an internal vlinternal:// link without a tab to the browser, a web link to the app's web
     * screen (openInternally), the app's own scheme out as a view intent, mailto to a mail app.
     */
    @Test
    fun mediaPageModuleShowsItsPageAndRoutesLinks() {
        val activity = AppHarness.start().get()
        // At least three page tabs must exist before index 2, the third, can be selected.
        assertTrue(AppHarness.waitUntil { find<TabLayout>(activity)?.let { it.tabCount >= 3 } == true })
        find<TabLayout>(activity)!!.getTabAt(2)!!.select()
        val page = AppHarness.server.baseUrl() + "/pages/info.html"
        // Each poll scrolls a vertical list on screen by 400 and lays out again, so lower rows get
        // created until a shown WebView has loaded the page; the longer limit leaves time for this
        // scrolling.
        assertTrue(AppHarness.waitUntil(20_000) {
            // getGlobalVisibleRect returning true picks the list that is actually on screen rather
            // than one on a page that is not selected.
            find<RecyclerView>(activity) { it.layoutManager?.canScrollVertically() == true && it.getGlobalVisibleRect(Rect()) }
                ?.scrollBy(0, 400)
            AppHarness.layOut(activity)
            find<WebView>(activity) { it.isShown && shadowOf(it).lastLoadedUrl == page } != null
        })
        val webView = find<WebView>(activity) { it.isShown && shadowOf(it).lastLoadedUrl == page }!!
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        val client = shadowOf(webView).webViewClient
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each call asserts the link was handled and pops one started intent, so the calls below
        // must run in order, each starting exactly one activity.
        fun route(url: String): Intent {
            assertTrue(client.shouldOverrideUrlLoading(webView, url))
            return app.nextStartedActivity
        }
        val more = "$page?more"
        // Uri.encode keeps the inner url's own ? inside the one url parameter; the data of the
        // resulting intent is that url, decoded again.
        assertEquals(more, route("vlinternal://open?url=" + Uri.encode(more) + "&title=More").dataString)
        assertEquals(WebActivity::class.java.name, route(more).component?.className)
        assertEquals("newsreader://app/latest", route("newsreader://app/latest").dataString)
        assertEquals(Intent.ACTION_SENDTO, route("mailto:desk@news.example").action)
    }

    /**
     * reified T lets filterIsInstance check the type at run time; the result is null when no view
     * matches.
     */
    private inline fun <reified T : View> find(activity: Activity, test: (T) -> Boolean = { true }): T? =
        find(activity.window.decorView, test)

    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean = { true }): T? =
        views(root).filterIsInstance<T>().firstOrNull(test)
}
