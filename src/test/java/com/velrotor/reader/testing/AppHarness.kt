/*
 * Gives the tests one way into the app and small helpers for its views. The server starts lazily
 * on first use and its URL goes into a system property the app reads, so start, the store helpers
 * and any test that touches server all share it. start then drives the launcher, skips onboarding
 * if it is shown, and returns the resumed main screen. The waiting helpers run the paused main
 * looper while sleeping in real time so that background threads can finish. The view helpers lay
 * the window out at 720x1280 first, so views have sizes and visibility to search.
 */
package com.velrotor.reader.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.onboarding.local.OnboardingActivity
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.server.StandInServer
import java.io.File

/**
 * Starts the app as the host does: the stand-in content server on a free local port (the app's
 * base URL points at it), then the launcher activity, which hands on to the main screen.
 */
object AppHarness {

    /**
     * Port 0 lets the system choose a free port; the property is set once, when the server is
     * first touched.
     */
    val server: StandInServer by lazy {
        StandInServer.start(0).also { System.setProperty("reader.base_url", it.baseUrl()) }
    }

    /** Stores newsreader issue [catalog] from the server's catalog XML, as its download does first. */
    fun storeIssue(catalog: Int) =
        DownloadXml(RuntimeEnvironment.getApplication(), "newsreader", catalog, server.baseUrl() + "/catalogs/newsreader/$catalog/catalog.xml", 11, false).download()

    /** Stores newsreader issue [catalog] as downloaded, all its 3 pages (tests get behind the always-refused access check so). */
    fun storeDownloadedIssue(catalog: Int) {
        storeIssue(catalog)
        // Runs after storeIssue so that the issue is already in the database when its download
        // state is set.
        DatabaseHelper.getInstance().updateDownloadState("newsreader", catalog, 200, 3, true)
    }

    /**
     * Runs the launcher and returns the main screen it leads to, created and resumed. At the first
     * start the launcher shows the onboarding pages: they are skipped, as a user can.
     */
    fun start(): ActivityController<UniverseActivity> {
        // A test with its own Robolectric sandbox has its own harness and server: point the app at ours.
        System.setProperty("reader.base_url", server.baseUrl())
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The launcher's started intent is used to build the next screen, as the system would.
        var next = shadowOf(splash).nextStartedActivity
        if (next.component?.className == OnboardingActivity::class.java.name) {
            val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
            // Skip's started intent replaces next, so the check below sees where it leads.
            onboarding.findViewById<View>(R.id.skipButton).performClick()
            next = shadowOf(onboarding).nextStartedActivity
        }
        // Fails, with the intent in its message, when the launcher led anywhere other than the
        // main screen.
        check(next.component?.className == UniverseActivity::class.java.name) { "the launcher led to $next" }
        val controller = Robolectric.buildActivity(UniverseActivity::class.java, next).setup()
        // Lets the main screen's first loads run before tests look at it.
        idle()
        return controller
    }

    /** Lets the main looper run for [millis] while background work (network, coroutines) goes on. */
    fun idle(millis: Long = 300) {
        // The do-while idles at least once, so idle(0) still drains queued main-thread work.
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // Sleeping in real time gives background threads time to post their results.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Runs the main looper until [condition] holds, for at most [timeoutMillis]. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition runs on the main thread after each idle, so it sees whatever was
            // posted.
            if (condition()) return true
            Thread.sleep(20)
        }
        // A last check after the timeout, so a condition met during the final sleep still counts.
        return condition()
    }

    /** Lays the window out at phone size (720x1280 px). */
    fun layOut(activity: Activity) {
        val root = activity.window.decorView
        // 720x1280 px matches the tests' w360dp-h640dp at xhdpi, which is twice the dp size.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 720, 1280)
    }

    /** The texts of the shown views, in layout order. */
    fun texts(activity: Activity): List<String> {
        layOut(activity)
        val out = mutableListOf<String>()
        fun walk(view: View) {
            // A view that is not VISIBLE drops its whole subtree, so INVISIBLE and GONE branches
            // add nothing.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws the window into target/screens/[name].png and returns the file. */
    fun screenshot(activity: Activity, name: String): File {
        layOut(activity)
        val root = activity.window.decorView
        // The bitmap size comes from the layout above: 720x1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens", "$name.png")
        // Creates target/screens if it is missing; the path is relative to the working directory.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    /** Taps the shown view whose text is [text] (or the clickable row around it); false when none is shown. */
    fun tapText(activity: Activity, text: String): Boolean {
        layOut(activity)
        fun find(view: View): View? {
            if (view.visibility != View.VISIBLE) return null
            // Only an exact text match counts; the first shown match in depth-first order is
            // tapped.
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view = find(activity.window.decorView) ?: return false
        // Climbs to the nearest clickable ancestor, since the label itself may not take clicks;
        // the decor view is the last stop.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        return true
    }

    /** Opens the menu tab afresh, its rows bound anew. */
    fun openMenu(activity: UniverseActivity) {
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        // Setting the id that is already selected does not count as a new selection, so item id 0
        // is selected first and the menu tab is then chosen afresh.
        if (tabBar.selectedItemId == UniverseActivity.getMenuTabIndex()) tabBar.selectedItemId = 0
        tabBar.selectedItemId = UniverseActivity.getMenuTabIndex()
        idle()
    }

    /** Opens the menu tab and taps its item titled [title]. */
    fun openMenuItem(activity: UniverseActivity, title: String) {
        openMenu(activity)
        // Retries the tap until the item is shown, and fails with its title if it never is.
        check(waitUntil { tapText(activity, title) }) { "no menu item $title" }
        idle()
    }

    /** [view] and every view under it, depth first. */
    fun views(view: View): Sequence<View> = sequence {
        // The sequence is lazy, so views are visited only as it is consumed and firstOrNull stops
        // at the first match.
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    /** Picks the region titled [title] with the kiosk's region button, the device online (as a pick is taken only then). */
    fun pickRegion(activity: UniverseActivity, title: String) {
        // The cast fails unless the main screen's container holds the kiosk.
        val kiosk = activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) as ModulesPagesContainer
        // The system reports the network with internet, as it does on a device that is online.
        val system = activity.getSystemService(ConnectivityManager::class.java)
        // A default network is required; !! throws if the shadow reports none.
        val network = system.activeNetwork!!
        shadowOf(system).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Every registered network callback is told the network is available, so listeners update
        // their online state.
        shadowOf(system).networkCallbacks.forEach { it.onAvailable(network) }
        check(waitUntil { kiosk.connectivityManager.onlineState.value == true })
        kiosk.requireView().findViewById<View>(R.id.kiosk_region_button).performClick()
        // Taps are retried until the picker shows the title.
        check(waitUntil { tapRegion(title) }) { "no region $title to pick" }
    }

    /** Taps the row titled [title] in the region picker that is showing; false when no such row takes the tap. */
    fun tapRegion(title: String): Boolean {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow ?: return false
        val content = popup.contentView
        // The popup's content is measured at 600 px wide and at most 800 px tall, then laid out,
        // so its rows exist with sizes before the search.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        var row = views(content).firstOrNull { it is TextView && it.text.toString() == title } ?: return false
        // Climbs to the nearest ancestor with a click listener, unlike tapText, which looks for
        // isClickable.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        // Returns performClick's result, which is false when no listener ran, so waitUntil
        // retries.
        return row.performClick()
    }

    /** The activity that [activity] started last, if any. */
    fun startedIntent(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
