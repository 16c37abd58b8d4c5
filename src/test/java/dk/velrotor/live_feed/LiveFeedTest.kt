package dk.velrotor.live_feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.ViewIds
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live feed as a kiosk module (Today page) and as the "Live" tab, on the stand-in's RSS feed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveFeedTest {

    private val headline = "Bridge traffic flows smoothly"

    @Test
    fun liveTabListsFeedItemsAndItsTapIsGatedByTheRefusedValidation() {
        val activity = AppHarness.start().get()
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        tabBar.selectedItemId = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Live" }.itemId
        assertTrue(AppHarness.waitUntil { AppHarness.texts(activity).contains(headline) })
        assertTrue(AppHarness.texts(activity).containsAll(listOf("News", "Sport", "Ferries cancelled ahead of the storm")))

        tapRefused(activity)
    }

    @Test
    fun liveFeedModuleShowsCardsOnTheKioskPageAndItsTapIsGatedByTheRefusedValidation() {
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { tallTexts(activity).contains(headline) })
        tapRefused(activity)
    }

    /** validateUser(LiveNews) asks the stand-in, which refuses: nothing opens. */
    private fun tapRefused(activity: Activity) {
        val asked = AppHarness.server.requests().count { it.contains("/auth/access") }
        clickable(find(activity.window.decorView, headline)!!).performClick()
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().count { it.contains("/auth/access") } > asked })
        AppHarness.idle(500)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** The texts of a window laid out tall enough that the whole kiosk page is bound. */
    private fun tallTexts(activity: Activity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 8000)
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickable(view: View): View {
        var v: View = view
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }
}
