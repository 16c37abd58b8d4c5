package appswitch

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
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
        assertEquals("market://details?id=com.example.companion", switchApp(controller).dataString)

        val launcher = ComponentName("com.example.companion", "com.example.companion.Main")
        val packageManager = shadowOf(activity.packageManager)
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(launcher, switchApp(controller).component)
    }

    /** Taps the menu item; the main screen gets the intent the item sends it, as the system hands it on, and starts the other app. */
    private fun switchApp(controller: ActivityController<UniverseActivity>): Intent {
        val activity = controller.get()
        AppHarness.openMenuItem(activity, "Companion app")
        val reentry = AppHarness.startedIntent(activity)!!
        assertEquals(UniverseActivity::class.java.name, reentry.component?.className)
        controller.newIntent(reentry)
        return AppHarness.startedIntent(activity)!!
    }
}
