package dk.velrotor.demo

import android.view.View
import com.velrotor.reader.testing.AppHarness
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DemoTest {

    /** Menu -> "Demo": the card of the configured demo issue, found on the server, becomes tappable. */
    @Test
    fun demoItemShowsTheDemoIssueCard() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Demo")
        assertTrue(AppHarness.waitUntil {
            activity.findViewById<View>(R.id.demo_container)?.let { it.isShown && it.hasOnClickListeners() } == true
        })
        assertTrue(AppHarness.server.requests().any { it.contains("/api/kiosk/provisionals") && it.contains("newsreader%2Fdemo") })
    }
}
