/*
 * Checks the Demo menu entry. Once it is opened, the demo card must become shown and clickable,
 * and the harness server must have been asked for kiosk provisionals of the demo path. What a tap
 * on the card does depends on the network type. wifi makes Robolectric's ConnectivityManager
 * report a connected Wi-Fi network, so the tap goes straight to an access request. On the default
 * mobile network, with mobile downloads allowed, the tap opens the mobile-download dialog first.
 */
package dk.velrotor.demo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.testing.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DemoTest {

    /** Menu -> "Demo": the card of the configured demo issue, found on the server, becomes tappable; on Wi-Fi its tap asks for access to it. */
    @Test
    fun demoItemShowsTheDemoIssueCard() {
        wifi()
        val activity = AppHarness.start().get()
        // Requests made before the menu is opened. Only later requests are searched for the tap's
        // access request.
        val earlier = AppHarness.server.requests().size
        AppHarness.openMenuItem(activity, "Demo")
        assertTrue(AppHarness.waitUntil {
            activity.findViewById<View>(R.id.demo_container)?.let { it.isShown && it.hasOnClickListeners() } == true
        })
        // newsreader%2Fdemo is the URL-encoded form of a path that contains a slash.
        assertTrue(AppHarness.server.requests().any { it.contains("/api/kiosk/provisionals") && it.contains("newsreader%2Fdemo") })

        activity.findViewById<View>(R.id.demo_container).performClick()
        assertTrue(AppHarness.waitUntil {
            // Either of the two access paths is accepted, as long as the request text also
            // contains 9001.
            AppHarness.server.requests().drop(earlier).any { (it.contains("/auth/access") || it.contains("/api/authenticate")) && it.contains("9001") }
        })
    }

    /** On mobile data (Robolectric's default) with mobile downloads allowed, the card's tap asks first, as the demo module's does. */
    @Test
    fun onMobileDataTheCardAsksTheMobileDataQuestion() {
        // Written before start so the app reads it. Mobile downloads are allowed, yet the card's
        // tap must still ask.
        ReaderPreferenceUtilities.getPreferences().edit().putBoolean("download_on_mobile_network", true).apply()
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Demo")
        assertTrue(AppHarness.waitUntil { activity.findViewById<View>(R.id.demo_container)?.hasOnClickListeners() == true })
        activity.findViewById<View>(R.id.demo_container).performClick()
        assertTrue(AppHarness.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        // The title is compared with the app's own string resource, so the check does not depend
        // on wording.
        assertEquals(activity.getString(R.string.mobile_download_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    /** Robolectric reports mobile data by default; the download then waits for the mobile-data answer. */
    @Suppress("DEPRECATION")
    private fun wifi() {
        // Replaces the active network info on the shadow ConnectivityManager with a connected
        // TYPE_WIFI one. NetworkInfo is deprecated, which is why the warning is suppressed.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }
}
