/*
 * Drives the app under Robolectric to its YouTube playlist views and checks what they show, what
 * the content server was asked and which Intent a tap starts. Each test starts a fresh activity
 * through AppHarness.start. It then waits with AppHarness.waitUntil, because the playlist arrives
 * asynchronously. The private helpers walk the decor view tree: row and grid pick the visible list
 * by id, tallTexts lays the window out tall enough for off-screen items to be bound, and clickable
 * climbs from a text to the view that handles the tap. assertPlayerStarted then checks that the
 * started Intent names YoutubeDialogActivity and carries the expected video id.
 */
package dk.velrotor.youtube

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.tracking.ApplicationTrackerHelper
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.youtube.util.YoutubeDialogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The stand-in's playlist (12 videos) as the Media page's row and as the "Videos" menu tab, and the player screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class YoutubeTest {

    /**
     * Title of the playlist's first video; a tap on it must start the player with the id
     * vid-bridge.
     */
    private val first = "The harbour bridge from above"


    @Test
    fun mediaPageRowShowsTheFirstVideosSeeMoreShowsAllAndATapOpensThePlayer() {
        val activity = AppHarness.start().get()
        // Waits for at least three tabs because index 2 is selected next; before that tab exists
        // getTabAt would give null and the !! would throw.
        assertTrue(AppHarness.waitUntil { find<TabLayout>(activity.window.decorView)?.let { it.tabCount >= 3 } == true })
        find<TabLayout>(activity.window.decorView)!!.getTabAt(2)!!.select()
        // The configured limit of 5 cuts the row.
        assertTrue(AppHarness.waitUntil(20_000) { first in tallTexts(activity) && row(activity)?.adapter?.itemCount == 5 })
        // The see-more link lifts the limit, so the same row must afterwards hold all 12 items.
        activity.findViewById<TextView>(R.id.tv_youtube_see_more).performClick()
        assertTrue(AppHarness.waitUntil { tallTexts(activity).isNotEmpty() && row(activity)?.adapter?.itemCount == 12 })

        // Called only for its layout side effect: it re-lays the window out 8000 px tall so the
        // row's item views exist before findText searches them; the returned list is dropped.
        tallTexts(activity)
        // The tap goes to the nearest ancestor of the title that has a click listener, not to the
        // TextView itself.
        clickable(findText(row(activity)!!, first)!!).performClick()
        assertPlayerStarted(AppHarness.startedIntent(activity), "vid-bridge")
    }

    @Test
    fun videosMenuTabShowsThePlaylistGridAndATapOpensThePlayer() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Videos")
        assertTrue(AppHarness.waitUntil(20_000) { grid(activity)?.adapter?.itemCount == 12 && "Storm over the coast" in AppHarness.texts(activity) })
        // The id filter selects the YouTube screen's toolbar instead of whichever Toolbar comes
        // first in the tree.
        assertEquals("Videos", find<Toolbar>(activity.window.decorView) { it.id == R.id.youtube_toolbar_menu }!!.title)
        // Mobile data (the host's network) asks for the primary limit.
        assertTrue(AppHarness.server.requests().any { "/youtube/v3/playlistItems" in it && "maxResults=25" in it && "playlistId=PLnewsreader" in it })

        AppHarness.tapText(activity, "Storm over the coast")
        assertPlayerStarted(AppHarness.startedIntent(activity), "vid-storm")
    }

    /** The player screen plays the tapped video fullscreen, counts as a running screen while resumed and hands back the position. */
    @Test
    fun playerScreenPlaysTheVideoAndReportsItsStateOnBack() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Videos")
        assertTrue(AppHarness.waitUntil(20_000) { first in AppHarness.texts(activity) })
        AppHarness.tapText(activity, first)
        // Robolectric only records the started Intent, so the player is built from it here; setup
        // runs create, start and resume, leaving the player resumed for the tracker check.
        val controller = Robolectric.buildActivity(YoutubeDialogActivity::class.java, AppHarness.startedIntent(activity)).setup()
        val player = controller.get()
        assertTrue(AppHarness.waitUntil { "vid-bridge" in AppHarness.texts(player) })
        assertTrue(ApplicationTrackerHelper.getInstance().isActive)

        // Advances the main looper's clock by 3 s while the video plays, which is why the returned
        // timestamp must be at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        player.onBackPressed()
        assertTrue(player.isFinishing)
        val result = shadowOf(player).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertTrue(result.getBooleanExtra("YOUTUBE_VIDEO_PLAYING_STATE", false))
        assertTrue(result.getIntExtra("YOUTUBE_TIMESTAMP_DIALOG", -1) >= 3000)
        assertFalse("released", "vid-bridge" in AppHarness.texts(player))
        // Taking the player through pause, stop and destroy leaves no resumed screen, so the
        // tracker must then report inactive.
        controller.pause().stop().destroy()
        assertFalse(ApplicationTrackerHelper.getInstance().isActive)
    }

    /** On Wi-Fi the loader asks for the secondary limit (10), and the stand-in answers that page of the playlist. */
    @Test
    fun loaderAsksForTheSecondaryLimitOffMobileData() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Set before the app starts, so the first playlist request already sees a connected Wi-Fi
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Videos")
        // Only 10 items, because maxResults=10 bounds the page the server answers.
        assertTrue(AppHarness.waitUntil(20_000) { grid(activity)?.adapter?.itemCount == 10 })
        assertTrue(AppHarness.server.requests().any { "/youtube/v3/playlistItems" in it && "maxResults=10" in it })
    }

    /** The loader's cache rules hold on the app's client: a second load is served from the disk cache, one after the cache is gone asks again. */
    @Test
    fun secondPlaylistLoadComesFromTheCacheUntilTheCacheIsCleared() {
        // Requests already in the server's log are skipped, so asked() counts only this test's
        // playlist requests.
        val earlier = AppHarness.server.requests().size
        val asked = { AppHarness.server.requests().drop(earlier).count { "/youtube/v3/playlistItems" in it } }
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Videos")
        assertTrue(AppHarness.waitUntil(20_000) { grid(activity)?.adapter?.itemCount == 12 })
        // Opening the tab a second time must be served without a request, so asked() stays at 1.
        AppHarness.openMenuItem(activity, "Videos")
        assertTrue(AppHarness.waitUntil(20_000) { grid(activity)?.adapter?.itemCount == 12 })
        assertEquals(1, asked())

        // The system clears an app's cache dir when storage runs low.
        assertTrue(activity.cacheDir.deleteRecursively())
        AppHarness.openMenuItem(activity, "Videos")
        // Waits for the second request, which the missing cache forces, and for the grid to fill
        // again.
        assertTrue(AppHarness.waitUntil(20_000) { asked() == 2 && grid(activity)?.adapter?.itemCount == 12 })
    }

    /**
     * A null Intent fails the first assertEquals, because its class name is null, before the !! on
     * the next line is reached.
     */
    private fun assertPlayerStarted(intent: Intent?, videoId: String) {
        assertEquals(YoutubeDialogActivity::class.java.name, intent?.component?.className)
        assertEquals(videoId, intent!!.getStringExtra("YOUTUBE_VIDEO_ID_DIALOG"))
    }

    /**
     * isShown makes a list with this id count only while visible, so a hidden copy of the row is
     * skipped.
     */
    private fun row(activity: UniverseActivity): RecyclerView? =
        find(activity.window.decorView) { it.id == R.id.rv_module_list_youtube && it.isShown }

    private fun grid(activity: UniverseActivity): RecyclerView? =
        find(activity.window.decorView) { it.id == R.id.youtube_recycler_view && it.isShown }

    /** The texts of a window laid out tall enough that the whole kiosk page is bound. */
    private fun tallTexts(activity: Activity): List<String> {
        val root = activity.window.decorView
        // At xhdpi the configured 360dp by 640dp screen is 720 by 1280 px; measuring EXACTLY at
        // 720 by 8000 px lets a list sized to its parent bind far more items than fit on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 8000)
        // Keeps only visible, non-blank TextViews, in the order views walks the tree.
        return views(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }.toList()
    }

    private fun findText(root: View, text: String): View? = find<TextView>(root) { it.text.toString() == text }

    private fun clickable(view: View): View {
        var v: View = view
        // If no ancestor has a listener, the cast fails once the parent is no longer a View, and
        // the test errors.
        while (!v.hasOnClickListeners()) v = v.parent as View
        return v
    }

    /**
     * Gives the first view of type T, in views' walk order, that passes test; the default test
     * accepts the first of its type.
     */
    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean = { true }): T? =
        views(root).filterIsInstance<T>().firstOrNull(test)
}
