package dk.velrotor.news_modules.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTabTest {

    /** Menu -> "Settings" lists the six groups of settings_preferences. */
    @Test
    fun settingsTabShowsAllGroups() {
        val activity = AppHarness.start().get()
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        val menu = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Menu" }
        tabBar.selectedItemId = menu.itemId
        assertTrue(AppHarness.waitUntil { find<TextView>(activity) { it.isShown && it.text == "Settings" } != null })
        var row: View = find<TextView>(activity) { it.isShown && it.text == "Settings" }!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()

        val groups = listOf(
            R.string.network_category, R.string.storage_category_title, R.string.auto_download_category,
            R.string.push_messaging_category, R.string.tracking_category, R.string.app_category,
        ).map { activity.getString(it) }
        val seen = mutableSetOf<String>()
        AppHarness.waitUntil {
            seen += AppHarness.texts(activity)
            find<RecyclerView>(activity) { it.isShown && it.adapter?.itemCount ?: 0 > 0 }?.scrollBy(0, 300)
            seen.containsAll(groups)
        }
        assertEquals(groups, groups.filter { it in seen })
    }

    private inline fun <reified T : View> find(activity: Activity, test: (T) -> Boolean = { true }): T? =
        find(activity.window.decorView, test)

    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean = { true }): T? =
        views(root).filterIsInstance<T>().firstOrNull(test)

    private fun views(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }
}
