/*
 * Checks the ad row on the kiosk's third page. After tab index 2 is selected, the test scrolls the
 * first visible vertical list by 400 pixels on each try until the ad headline appears. It then
 * expects the harness server to have logged the native ad request for the kiosk unit, an
 * impression and, after a tap on the ad's clickable image, a click. The two find helpers walk
 * every view under a root and return the first one of the wanted type that passes the test.
 */
package dk.velrotor.dfp

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.dfp.NativeCustomAdView
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DFPModuleTest {


    /** The Media page's VLModuleDFP row shows the stand-in's test ad; showing and tapping it are reported. */
    @Test
    fun mediaPageShowsTheTestAdAndRecordsImpressionAndClick() {
        val activity = AppHarness.start().get()
        // Waits for at least three tabs, because getTabAt(2) returns null before then.
        assertTrue(AppHarness.waitUntil { find<TabLayout>(activity)?.let { it.tabCount >= 3 } == true })
        find<TabLayout>(activity)!!.getTabAt(2)!!.select()

        // Scrolling inside the wait brings the row into view step by step, for up to 20 seconds.
        val shown = AppHarness.waitUntil(20_000) {
            find<RecyclerView>(activity) { it.layoutManager?.canScrollVertically() == true && it.getGlobalVisibleRect(Rect()) }
                ?.scrollBy(0, 400)
            "The e-paper, every morning" in AppHarness.texts(activity)
        }
        // If this fails, the message carries all visible texts and every logged server request.
        assertTrue("ad headline: ${AppHarness.texts(activity)} ${AppHarness.server.requests()}", shown)
        val server = AppHarness.server
        // unit=%2Fnewsreader%2Fkiosk is the URL-encoded ad unit path.
        assertTrue(server.requests().any { it.startsWith("GET /ads/native") && "unit=%2Fnewsreader%2Fkiosk" in it })
        assertTrue("impression", AppHarness.waitUntil { server.requests().any { it.contains("/ads/impression") } })

        val adView = find<NativeCustomAdView>(activity) { it.isShown }!!
        // The click goes to the first shown image inside the ad view that has a click listener.
        find<ImageView>(adView) { it.isShown && it.hasOnClickListeners() }!!.performClick()
        assertTrue("click", AppHarness.waitUntil { server.requests().any { it.contains("/ads/click") } })
    }

    private inline fun <reified T : View> find(activity: Activity, test: (T) -> Boolean = { true }): T? =
        find(activity.window.decorView, test)

    /**
     * Filters the lazily walked views by type before applying test, so test only ever sees a T.
     */
    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean = { true }): T? =
        views(root).filterIsInstance<T>().firstOrNull(test)
}
