/*
 * Drives the Help and Info tabs of the main activity under Robolectric and checks which URL their
 * visible WebView last loaded as the network comes and goes. Each test starts the app through
 * AppHarness, opens a menu item and then changes connectivity with setNetwork. setNetwork calls
 * the app's registered network callbacks directly instead of changing anything the system would
 * broadcast. loaded and webView read the result back: the first shown WebView in the activity's
 * view tree and its shadow's last loaded URL. Every check polls with AppHarness.waitUntil rather
 * than asserting at once, so a load that lands a little later still passes.
 */
package dk.velrotor.news_modules.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InfoHelpTabTest {

    /** Menu -> "Help": the fallback page while no data is available, the help page once the server is reachable. */
    @Test
    fun helpTabShowsTheFallbackOfflineAndItsPageOnline() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Help")
        // Offline, the help tab loads a data: URL of plain text. Only the prefix up to "Help" is
        // checked, so the rest of the fallback text may change without breaking the test.
        assertTrue(AppHarness.waitUntil { loaded(activity)?.startsWith("data:text/plain;charset=utf-8,Help") == true })
        // The network is reported only after the fallback has been seen, so the test observes the
        // switch from fallback to server page rather than an initial online load.
        setNetwork(available = true)
        assertTrue(AppHarness.waitUntil { loaded(activity) == AppHarness.server.baseUrl() + "/pages/help.html" })
    }

    /**
     * Menu -> "Info": the page's HTML is downloaded into Storage; online the info page shows and a
     * mailto link goes to a mail app; opened again, the info tab falls back to the stored copy offline.
     */
    @Test
    fun infoTabShowsItsPageOnlineAndItsStoredCopyOffline() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Info")
        // Waiting for info.html in Storage first makes sure the file that the offline check at the
        // end relies on exists before connectivity changes.
        assertTrue(AppHarness.waitUntil { Storage.getInstance().fileExists("info.html") })
        setNetwork(available = true)
        val page = AppHarness.server.baseUrl() + "/pages/info.html"
        assertTrue(AppHarness.waitUntil { loaded(activity) == page })

        val webView = webView(activity)!!
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a mailto
        // link; true means the WebView does not load the link itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mailto:desk@news.example"))
        // nextStartedActivity takes the next intent the application has started, which here must
        // be the mail intent.
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:desk@news.example", mail.dataString)

        // Info is opened again before the network is dropped, so the tab picks its source afresh.
        // The expected file: URL is built from the absolute path Storage gives for the same name
        // it stored.
        AppHarness.openMenuItem(activity, "Info")
        setNetwork(available = false)
        val copy = "file://" + Storage.getInstance().getFile("info.html").absolutePath
        assertTrue(AppHarness.waitUntil { loaded(activity) == copy })
    }

    /** Without a mail app, a mailto link on the info page is taken and nothing is started. */
    @Test
    fun mailLinkWithoutAMailAppStartsNothing() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Info")
        setNetwork(available = true)
        assertTrue(AppHarness.waitUntil { loaded(activity) == AppHarness.server.baseUrl() + "/pages/info.html" })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity resolves. The link must still be taken (true) and leave no
        // started intent.
        app.checkActivities(true)
        val webView = webView(activity)!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mailto:desk@news.example"))
        assertNull(app.nextStartedActivity)
    }

    /**
     * Null while no WebView is shown yet; waitUntil then keeps polling, because comparing null
     * with the expected URL is false.
     */
    private fun loaded(activity: UniverseActivity): String? = webView(activity)?.let { shadowOf(it).lastLoadedUrl }

    /**
     * Only a WebView that isShown counts, so a WebView of a hidden tab in the same tree is
     * skipped.
     */
    private fun webView(activity: UniverseActivity): WebView? = views(activity.window.decorView)
        .filterIsInstance<WebView>().firstOrNull { it.isShown }


    /** Reports the device's network as come or gone to the app's network callbacks. */
    private fun setNetwork(available: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Reuses the manager's active network when there is one, so the callbacks get the same
        // Network object the app may already hold; otherwise a shadow network with id 1 is
        // created.
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Only the internet capability is set on that network, so a callback that reads its
        // capabilities sees a network able to reach the internet.
        Shadow.extract<ShadowNetworkCapabilities>(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        // toList copies the callbacks first, so a callback that registers or unregisters while
        // being called does not disturb the loop. Every registered callback gets either
        // onAvailable or onLost.
        shadowOf(manager).networkCallbacks.toList().forEach { if (available) it.onAvailable(network) else it.onLost(network) }
    }
}
