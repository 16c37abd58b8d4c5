/*
 * Robolectric tests of opening the companion app, first from the menu item and then from the Media
 * page's app switch module. Both expect the store page while the package is not installed. The
 * first test then registers a launcher activity for the package with the shadow package manager
 * and expects the launch intent to name that activity. switchApp replays the re-entry into
 * UniverseActivity and returns the intent that this produces.
 */
package appswitch

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppSwitchTest {

    /** Menu -> "Companion app": the store page of the configured app while it isn't installed, the app itself once it is. */
    @Test
    fun companionAppItemOpensTheStorePageOrTheApp() {
        val controller = AppHarness.start()
        val activity = controller.get()
        // No activity of com.example.companion exists yet, so getLaunchIntentForPackage finds
        // nothing and the store URI is used.
        assertEquals("market://details?id=com.example.companion", switchApp(controller).dataString)

        val launcher = ComponentName("com.example.companion", "com.example.companion.Main")
        val packageManager = shadowOf(activity.packageManager)
        packageManager.addActivityIfNotPresent(launcher)
        // The package manager returns a launch intent only once the activity also has a MAIN
        // filter with the LAUNCHER category.
        packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(launcher, switchApp(controller).component)
    }

    /** The Media page's VLModuleAppSwitch row: a tap opens the configured app's store page while it isn't installed. */
    @Test
    fun appSwitchModuleOpensTheStorePage() {
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { views(activity.window.decorView).any { it is TabLayout && it.tabCount >= 3 } })
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()
        var row: View? = null
        assertTrue(AppHarness.waitUntil(20_000) {
            AppHarness.layOut(activity)
            val list = views(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.isShown && it.layoutManager?.canScrollVertically() == true } ?: return@waitUntil false
            // 31 is the view type this test expects for the app switch row; until the adapter
            // holds one, the poll fails and runs again.
            val position = (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == 31 } ?: return@waitUntil false
            // Scrolling to the row and laying out binds it, so findViewHolderForAdapterPosition
            // can return its holder.
            list.scrollToPosition(position)
            AppHarness.layOut(activity)
            row = list.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        })
        row!!.performClick()
        assertEquals("market://details?id=com.example.companion", AppHarness.startedIntent(activity)?.dataString)
    }


    /** Taps the menu item; the main screen gets the intent the item sends it, as the system hands it on, and starts the other app. */
    private fun switchApp(controller: ActivityController<UniverseActivity>): Intent {
        val activity = controller.get()
        AppHarness.openMenuItem(activity, "Companion app")
        // The menu item's first started intent targets UniverseActivity itself, not the other app.
        val reentry = AppHarness.startedIntent(activity)!!
        assertEquals(UniverseActivity::class.java.name, reentry.component?.className)
        // newIntent runs the activity's onNewIntent with that intent, and the next started intent
        // is the one opening the app or its store page.
        controller.newIntent(reentry)
        return AppHarness.startedIntent(activity)!!
    }
}
