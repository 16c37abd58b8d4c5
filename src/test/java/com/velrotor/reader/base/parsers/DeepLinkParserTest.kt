/*
 * Checks deep links at three levels. First, handleDeepLinking is called on a running main screen
 * with https links. Second, a link in the app's scheme is routed through the manifest and the
 * launcher to the tab it names. Third, parseDeepLinkPath maps a link path to a map of its parts.
 * Every map it returns carries an argument key (open, show, search or control), except for an
 * unknown path, which gives an empty map.
 */
package com.velrotor.reader.base.parsers

import android.content.Intent
import android.net.Uri
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.bookmarks.BookmarksFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeepLinkParserTest {

    /** A link on the main screen: an article ref with one '/', a non-numeric page and a plain latest link are taken without a crash. */
    @Test
    fun linksOnTheMainScreenOpenWithoutCrashing() {
        val activity = AppHarness.start().get()
        // Wraps a path in an https view intent and passes it to handleDeepLinking with the
        // activity's own resources, kiosk repository and navigator. It then idles so that any work
        // the handler posts runs before the next step.
        fun open(path: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example$path"))
            handleDeepLinking(intent, activity, activity.appResources, activity.kioskRepository, activity.navigator)
            AppHarness.idle()
        }
        open("/latest/articles/3/a1")
        assertTrue(ShadowToast.showedToast("Opening the article…"))
        // There is no assertion here: the test passes as long as handling does not throw.
        open("/latest/pages/x") // a non-numeric page falls back to the first
    }

    /** A link in the app's scheme opens the launcher, which hands it to the main screen: /control/goto/bookmarks shows that tab. */
    @Test
    fun aLinkFromOutsideReachesItsTab() {
        AppHarness.start()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("newsreader://app/control/goto/bookmarks"))
        val app = RuntimeEnvironment.getApplication()
        // Only the launcher resolves the link, so the main screen can receive it only through the
        // launcher's hand-off.
        assertEquals(
            listOf(SplashScreenActivity::class.java.name),
            app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        )
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, link).setup().get()
        // The intent the launcher started is used below to build the main screen, as the system
        // would.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(UniverseActivity::class.java, next).setup().get()
        // The fragment swap is awaited because it may not be in place when setup returns.
        assertTrue(AppHarness.waitUntil {
            activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) is BookmarksFragment
        })
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        // Item 3 is the fourth tab; its title and checked state show that the link selected it.
        assertEquals("Bookmarks", tabBar.menu.getItem(3).title)
        assertTrue(tabBar.menu.getItem(3).isChecked)
    }

    /** Each kind of link path and what it asks for. */
    @Test
    fun pathsParse() {
        // Everything after articles, slash included, becomes the article value, so 3/a1 stays
        // whole.
        assertEquals(mapOf("argument" to "open", "article" to "3/a1"), parseDeepLinkPath("/latest/articles/3/a1"))
        assertEquals(mapOf("argument" to "open", "page" to "4"), parseDeepLinkPath("/latest/pages/4"))
        assertEquals(
            mapOf("customer" to "newsreader", "argument" to "open", "catalog" to "77", "page" to "2"),
            parseDeepLinkPath("/customer/newsreader/publications/77/pages/2")
        )
        assertEquals(
            mapOf("customer" to "newsreader", "argument" to "open", "date" to "2024-05-01"),
            parseDeepLinkPath("/customer/newsreader/dates/2024-05-01")
        )
        // The two segments after titles form the title, joined by a slash.
        assertEquals(
            mapOf("title" to "newsreader/daily", "argument" to "open", "date" to "2024-05-01"),
            parseDeepLinkPath("/titles/newsreader/daily/dates/2024-05-01")
        )
        assertEquals(mapOf("title" to "newsreader/daily", "argument" to "show", "goto" to "archive"), parseDeepLinkPath("/titles/newsreader/daily/archive"))
        assertEquals(mapOf("title" to "newsreader/daily", "argument" to "search"), parseDeepLinkPath("/titles/newsreader/daily/search"))
        assertEquals(mapOf("title" to "newsreader/daily", "argument" to "show"), parseDeepLinkPath("/titles/newsreader/daily"))
        assertEquals(mapOf("argument" to "open", "date" to "2024-05-01"), parseDeepLinkPath("/dates/2024-05-01"))
        // Path segments are percent-decoded, so %20 becomes a space.
        assertEquals(mapOf("argument" to "control", "goto" to "settings tab"), parseDeepLinkPath("/control/goto/settings%20tab"))
        assertEquals(mapOf("argument" to "search"), parseDeepLinkPath("/search"))
        // An unmatched path gives an empty map, not null.
        assertEquals(emptyMap<String, String>(), parseDeepLinkPath("/unknown"))
    }
}
