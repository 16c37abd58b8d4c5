/*
 * Starts the app through AppHarness on a simulated 360×640 dp xhdpi screen with native graphics
 * rendering, waits, then screenshots the start screen and prints its texts. After that it selects
 * each bottom-navigation tab named in the "tabs" property, in the given order, and does the same
 * for each.
 */
package com.velrotor.reader

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.ViewIds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README command 2): the stand-in server, then the app from its launcher activity.
 * Saves a screenshot of each screen to target/screens/ and prints the texts on it; taps the tabs
 * named in the system property "tabs" (comma-separated tab titles), one after another.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = AppHarness.start().get()
        AppHarness.idle(2000)
        show(activity, "start")
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        // The property is split on commas, each part is trimmed and blank parts are dropped, so
        // "News, ,Media" gives News then Media. An absent property gives an empty string, so no
        // tab is selected.
        System.getProperty("tabs").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { title ->
            val item = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.firstOrNull { it.title == title }
            // Titles must match the menu item title exactly. An unknown title is printed and
            // skipped, so one bad name does not stop the remaining tabs.
            if (item == null) {
                println("no tab '$title'")
            } else {
                // Setting selectedItemId selects the item as a tap would, so the bar's selection
                // listener runs.
                tabBar.selectedItemId = item.itemId
                AppHarness.idle(2000)
                show(activity, title)
            }
        }
    }

    private fun show(activity: android.app.Activity, name: String) {
        // The file name is the title lowercased with spaces turned into underscores, so "Top
        // Stories" becomes "top_stories".
        val file = AppHarness.screenshot(activity, name.lowercase().replace(' ', '_'))
        println("== $name: ${file.path}")
        AppHarness.texts(activity).forEach { println("   $it") }
    }
}
