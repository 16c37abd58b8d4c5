/*
 * Robolectric tests that drive the podcast screens through the running app and check shown texts,
 * started intents and the floating player. Robolectric only records activity and service starts,
 * so started() and startedServices() read the recorded intents. The test then builds the next
 * activity or service itself, and runs startCommand by hand. Views are found by walking the decor
 * view after a layout pass. row() and queueRow() climb from a title to its RecyclerView item, so
 * that item's buttons can be clicked.
 */
package com.velrotor.reader.audio.universe

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velrotor.reader.base.audio.AudioFileCleanupWorker
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.util.concurrent.TimeUnit
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The podcast module (Media page), the podcasts tab, a podcast's overview and the queue, on the stand-in's podcast feed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PodcastsTest {

    @After
    fun tearDown() {
        // Clears the WorkManager delegate that
        // downloadedEpisodesPlayOfflineAndOldDownloadsAreCleanedUp installs, so later tests in the
        // same process do not get that test's instance.
        WorkManagerImpl.setDelegate(null)
    }

    /** VLModulePodCast: the episodes of all podcasts, newest first, up to the limit (4); a tap plays one. */
    @Test
    fun podcastModuleListsTheNewestEpisodesAndATapPlaysOne() {
        val activity = AppHarness.start().get()
        // At least three tabs are required because index 2 is selected next; with fewer, getTabAt
        // returns null and the !! throws.
        assertTrue(AppHarness.waitUntil { find<TabLayout>(activity)?.let { it.tabCount >= 3 } == true })
        find<TabLayout>(activity)!!.getTabAt(2)!!.select()
        var list: RecyclerView? = null
        // The module may be below the visible area. While no shown AudioUniverseAdapter list with
        // items exists, each evaluation scrolls the first visible, vertically scrollable
        // RecyclerView by 200 px, which brings the module into view step by step.
        assertTrue(AppHarness.waitUntil(20_000) {
            list = find<RecyclerView>(activity) { it.adapter is AudioUniverseAdapter && it.isShown && it.adapter!!.itemCount > 0 }
            if (list == null) find<RecyclerView>(activity) { it.layoutManager?.canScrollVertically() == true && it.getGlobalVisibleRect(Rect()) }?.scrollBy(0, 200)
            list != null
        })
        // Every item must be a PodcastModuleItem; any other item type makes the cast throw.
        val episodes = (list!!.adapter as AudioUniverseAdapter).currentList.map { (it as AudioUniverseItem.PodcastModuleItem).episode.title }
        // Three titles are Morning Briefing episodes and the last is a City Talk one, so the list
        // mixes podcasts rather than showing one.
        assertEquals(listOf("Bridge opens, budget agreed", "Storm warning for the coast", "Election date is set", "Cycle lanes on the river road"), episodes)

        // A layout pass first, because findViewHolderForAdapterPosition returns null for rows not
        // yet laid out.
        AppHarness.layOut(activity)
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 is the second-newest episode, so the floating player must show that title.
        assertTrue(AppHarness.waitUntil { floatingTitle(activity) == "Storm warning for the coast" })
        AppHarness.screenshot(activity, "podcast-module-playing")
    }

    /** The podcasts tab (Menu -> Podcasts) lists the feed's podcasts; a tap opens the podcast's overview. */
    @Test
    fun podcastsTabListsThePodcastsAndATapOpensTheOverview() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Podcasts")
        // containsAll ignores order, and each episode count must sit next to the right name only
        // in the sense that all six texts are present.
        assertTrue(AppHarness.waitUntil {
            AppHarness.texts(activity).containsAll(listOf("Morning Briefing", "3 episodes", "City Talk", "2 episodes", "Sport Weekly", "1 episode"))
        })
        AppHarness.screenshot(activity, "podcasts-tab")
        // tapText's result is asserted, so a missing row fails here rather than later at the !! on
        // started().
        assertTrue(AppHarness.tapText(activity, "City Talk"))
        val intent = started(activity)!!
        assertEquals(PodcastOverviewActivity::class.java.name, intent.component?.className)
        // The overview is built from the intent the tap produced, so it gets exactly what the tap
        // sent.
        val overview = Robolectric.buildActivity(PodcastOverviewActivity::class.java, intent).setup().get()
        // City Talk is the podcast with two episodes, so both of its titles must be listed.
        assertTrue(AppHarness.waitUntil { AppHarness.texts(overview).containsAll(listOf("City Talk", "Cycle lanes on the river road", "The market hall reopens")) })
    }

    /** The overview: play an episode, queue one (once: not twice, not the playing one), download one. */
    @Test
    fun overviewPlaysQueuesAndDownloadsEpisodes() {
        val overview = openOverview("Morning Briefing")
        // Play, queue and download are separate buttons inside each episode row, reached through
        // row().
        row(overview, "Storm warning for the coast").findViewById<View>(R.id.podcast_episode_play).performClick()
        assertTrue(AppHarness.waitUntil { floatingTitle(overview) == "Storm warning for the coast" })

        // Taps an episode's queue button and waits for the snackbar to show the expected text. The
        // message also serves as the assertion message, so a failure names the snackbar that was
        // expected.
        fun queue(title: String, message: String) {
            row(overview, title).findViewById<View>(R.id.podcast_episode_queue).performClick()
            assertTrue(message, AppHarness.waitUntil { snackbar(overview) == message })
        }
        // The order of these three calls matters. The second relies on the first having added the
        // episode, and the third relies on Storm warning playing since the play tap above.
        queue("Election date is set", "Added to the queue")
        queue("Election date is set", "Already in the queue")
        queue("Storm warning for the coast", "Already in the queue")

        row(overview, "Bridge opens, budget agreed").findViewById<View>(R.id.podcast_episode_download).performClick()
        assertTrue(AppHarness.waitUntil { snackbar(overview) == "Downloading …" })
        // The earlier play tap started AudioStreamingService, so that intent is skipped to reach
        // the download intent.
        val download = startedServices().first { it.component?.className != AudioStreamingService::class.java.name }
        assertEquals("com.velrotor.reader.base.audio.download.AudioDownloadService", download.component?.className)
        // morning-briefing-3 is the id of Bridge opens, budget agreed. The same id names the
        // downloaded file in the download test.
        assertEquals("morning-briefing-3", download.getStringExtra("audio_id"))
    }

    /** The queue screen: the queued episodes in order; remove one; a tap plays one, which leaves the queue. */
    @Test
    fun queueScreenListsRemovesAndPlaysQueuedEpisodes() {
        val overview = openOverview("Morning Briefing")
        // Episodes are queued in this order, and the queue screen must list them in it.
        for (title in listOf("Election date is set", "Storm warning for the coast", "Bridge opens, budget agreed")) {
            row(overview, title).findViewById<View>(R.id.podcast_episode_queue).performClick()
        }
        // tapText is retried inside waitUntil, since the Show text may not be on screen yet right
        // after queuing.
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(overview, "Show") })
        val intent = started(overview)!!
        assertEquals(AudioQueueActivity::class.java.name, intent.component?.className)
        val queue = Robolectric.buildActivity(AudioQueueActivity::class.java, intent).setup().get()
        assertTrue(AppHarness.waitUntil { queued(queue) == listOf("Election date is set", "Storm warning for the coast", "Bridge opens, budget agreed") })
        // Nothing has been played in this test, so the now-playing line shows its empty-state
        // text.
        assertTrue("Nothing is playing." in AppHarness.texts(queue))

        // Removing the middle entry must keep the other two in their order.
        queueRow(queue, "Storm warning for the coast").findViewById<View>(R.id.audio_queue_item_remove).performClick()
        assertTrue(AppHarness.waitUntil { queued(queue) == listOf("Election date is set", "Bridge opens, budget agreed") })
        // Tapping a queued title plays it and takes it out of the queue, leaving only the first
        // entry. The now-playing line and the floating player both switch to it.
        assertTrue(AppHarness.tapText(queue, "Bridge opens, budget agreed"))
        assertTrue(AppHarness.waitUntil { queued(queue) == listOf("Election date is set") })
        assertTrue("Now playing: Bridge opens, budget agreed" in AppHarness.texts(queue))
        assertTrue(AppHarness.waitUntil { floatingTitle(queue) == "Bridge opens, budget agreed" })
    }

    /**
     * A download (overview) runs in AudioDownloadService and schedules AudioFileCleanupWorker, which deletes downloads
     * older than 30 days; offline, a downloaded episode plays and one not downloaded asks for the network.
     */
    @Test
    fun downloadedEpisodesPlayOfflineAndOldDownloadsAreCleanedUp() {
        // WorkManager keeps its instance across the host's tests: this test's application gets its own.
        val app = RuntimeEnvironment.getApplication()
        // The cast asserts that the test application is a Configuration.Provider. Its
        // configuration supplies the executors and worker factory for both the new WorkManager and
        // the hand-built worker below.
        val config = (app as Configuration.Provider).workManagerConfiguration
        // With a delegate set, WorkManager.getInstance returns this fresh instance until tearDown
        // clears it, so the unique-work query below sees only this test's work.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        val overview = openOverview("Morning Briefing")
        // A download of another podcast is planted as a file in the same download directory the
        // service writes to.
        val old = File(AudioDownloadService.audioDirectory(overview), "city-talk-1.mp3").apply { writeText("old") }
        // The matching row is written straight into podcasts.db with downloaded_at 31 days before
        // now, in milliseconds, which is one day past the 30-day limit. use() closes the handle.
        overview.openOrCreateDatabase("podcasts.db", 0, null).use {
            it.execSQL("INSERT INTO downloads (episode_id, file, downloaded_at) VALUES (?, ?, ?)",
                arrayOf("city-talk-1", old.path, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)))
        }
        row(overview, "Bridge opens, budget agreed").findViewById<View>(R.id.podcast_episode_download).performClick()
        val intent = startedServices().first { it.component?.className == AudioDownloadService::class.java.name }
        // startCommand(0, 1) delivers the recorded intent with start id 1. The test then waits for
        // the service to call stopSelf, taken as the end of the download.
        val service = Robolectric.buildService(AudioDownloadService::class.java, intent).create().startCommand(0, 1)
        assertTrue(AppHarness.waitUntil { shadowOf(service.get()).isStoppedBySelf })
        val downloaded = File(AudioDownloadService.audioDirectory(overview), "morning-briefing-3.mp3")
        // File.length() is 0 for a missing file, so this checks that the file exists and has
        // content.
        assertTrue(downloaded.length() > 0)
        // single() fails unless the download enqueued exactly one audio_file_cleanup unique work.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("audio_file_cleanup").get().single()
        // The scheduled work run as WorkManager runs it: the worker made by the app's worker factory.
        val parameters = WorkerParameters(work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0,
            config.executor, WorkManagerTaskExecutor(config.taskExecutor), config.workerFactory,
            ProgressUpdater { _, _, _ -> error("no progress") }, ForegroundUpdater { _, _, _ -> error("no foreground") })
        // The worker comes from the app's factory, falling back to creating it by class name.
        // Calling doWork directly runs the cleanup synchronously on the test thread.
        val worker = config.workerFactory.createWorkerWithDefaultFallback(app, AudioFileCleanupWorker::class.java.name, parameters) as Worker
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        // The 31-day-old file is deleted while the fresh download stays, so the age check spares
        // recent files.
        assertFalse(old.exists())
        assertTrue(downloaded.exists())

        val connectivity = overview.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        row(overview, "Storm warning for the coast").findViewById<View>(R.id.podcast_episode_play).performClick()
        // An episode that is not downloaded asks for the network instead of playing, and the
        // floating player stays hidden.
        assertTrue(AppHarness.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(null, floatingTitle(overview))
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // After the dialog is dismissed, the downloaded episode plays from its file although still
        // offline.
        row(overview, "Bridge opens, budget agreed").findViewById<View>(R.id.podcast_episode_play).performClick()
        assertTrue(AppHarness.waitUntil { floatingTitle(overview) == "Bridge opens, budget agreed" })
    }

    /** An episode's download button shows the downloaded state once its download ends. */
    @Test
    fun downloadButtonShowsDownloadedOnceTheDownloadEnds() {
        val overview = openOverview("Sport Weekly")
        row(overview, "Derby week").findViewById<View>(R.id.podcast_episode_download).performClick()
        val intent = startedServices().first { it.component?.className == AudioDownloadService::class.java.name }
        // The service must be run by hand; without startCommand the download never runs and the
        // button never changes.
        Robolectric.buildService(AudioDownloadService::class.java, intent).create().startCommand(0, 1)
        // row() is called inside the condition, so each check reads the row currently shown.
        // contentDescription carries the button's state.
        assertTrue(AppHarness.waitUntil { row(overview, "Derby week").findViewById<View>(R.id.podcast_episode_download).contentDescription == "Downloaded" })
    }

    /** "Download all" on the queue screen runs AudioDownloadQueueService, which downloads each queued episode. */
    @Test
    fun queueDownloadAllDownloadsEachQueuedEpisode() {
        val overview = openOverview("City Talk")
        for (title in listOf("Cycle lanes on the river road", "The market hall reopens")) {
            row(overview, title).findViewById<View>(R.id.podcast_episode_queue).performClick()
        }
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(overview, "Show") })
        val queue = Robolectric.buildActivity(AudioQueueActivity::class.java, started(overview)!!).setup().get()
        // The queue screen's download button starts AudioDownloadQueueService, whose intent is
        // taken next.
        queue.findViewById<View>(R.id.audio_queue_download).performClick()
        val intent = startedServices().first { it.component?.className == AudioDownloadQueueService::class.java.name }
        val service = Robolectric.buildService(AudioDownloadQueueService::class.java, intent).create().startCommand(0, 1)
        assertTrue(AppHarness.waitUntil { shadowOf(service.get()).isStoppedBySelf })
        // The queue service's own starts of AudioDownloadService are recorded, like the
        // activity's, so they can be read after it stops.
        val downloads = startedServices().filter { it.component?.className == AudioDownloadService::class.java.name }
        // The ids are compared as a list, so both which downloads were started and their order are
        // checked.
        assertEquals(listOf("city-talk-2", "city-talk-1"), downloads.map { it.getStringExtra("audio_id") })
    }

    /** The bottom sheet shows the episode's podcast; its "next" plays the queue in order and is off once the queue is empty. */
    @Test
    fun playerNextPlaysTheQueueInOrderAndStopsAtItsEnd() {
        val overview = openOverview("Morning Briefing")
        // One episode plays first, so the two queued below wait behind it.
        row(overview, "Election date is set").findViewById<View>(R.id.podcast_episode_play).performClick()
        assertTrue(AppHarness.waitUntil { floatingTitle(overview) == "Election date is set" })
        for (title in listOf("Bridge opens, budget agreed", "Storm warning for the coast")) {
            row(overview, title).findViewById<View>(R.id.podcast_episode_queue).performClick()
        }
        // Tapping the floating player's info area opens the bottom sheet, which is then found by
        // its TAG.
        overview.findViewById<View>(R.id.audio_floating_info).performClick()
        AppHarness.idle()
        val sheet = overview.supportFragmentManager.findFragmentByTag(AudioPlayerUIBottomSheet.TAG) as DialogFragment
        val view = sheet.requireView()
        assertEquals("Morning Briefing", view.findViewById<TextView>(R.id.audio_player_subtitle).text.toString())
        for (title in listOf("Bridge opens, budget agreed", "Storm warning for the coast")) {
            // Each next tap plays the head of the queue: Bridge opens first, then Storm warning,
            // the order they were queued. The floating player must follow each change.
            view.findViewById<View>(R.id.audio_player_next).performClick()
            assertTrue(AppHarness.waitUntil { view.findViewById<TextView>(R.id.audio_player_title).text.toString() == title })
            assertEquals(title, floatingTitle(overview))
        }
        // Both queued episodes have been played, so the queue is empty and next is disabled.
        assertFalse(view.findViewById<View>(R.id.audio_player_next).isEnabled)
    }

    /**
     * Starts the app, opens Podcasts from the menu, taps the named podcast and builds its
     * PodcastOverviewActivity from the started intent. It returns once an episode title is shown.
     * check() throws if a step times out, which fails the calling test.
     */
    private fun openOverview(podcast: String): PodcastOverviewActivity {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Podcasts")
        check(AppHarness.waitUntil { AppHarness.tapText(activity, podcast) })
        val overview = Robolectric.buildActivity(PodcastOverviewActivity::class.java, started(activity)!!).setup().get()
        check(AppHarness.waitUntil { find<TextView>(overview) { it.id == R.id.podcast_episode_title } != null })
        return overview
    }

    /**
     * Prefers AppHarness.startedIntent for the activity and falls back to the application's record
     * of activity starts; it is null when neither has one.
     */
    private fun started(activity: Activity): Intent? =
        AppHarness.startedIntent(activity) ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * nextStartedService removes each intent it returns, so the sequence ends at null and empties
     * the record; a later call returns only services started since.
     */
    private fun startedServices(): List<Intent> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()

    /**
     * Returns the floating title only while the floating player is shown, otherwise null. The
     * layout pass comes first so the view state is current.
     */
    private fun floatingTitle(activity: Activity): String? {
        AppHarness.layOut(activity)
        return activity.findViewById<View>(R.id.audio_floating_player)?.takeIf { it.isShown }
            ?.findViewById<TextView>(R.id.audio_floating_title)?.text?.toString()
    }

    /**
     * Matches Material's snackbar_text view; the result is null when no snackbar is shown.
     */
    private fun snackbar(activity: Activity): String? =
        find<TextView>(activity) { it.id == com.google.android.material.R.id.snackbar_text && it.isShown }?.text?.toString()

    /**
     * Matches the exact title text; the !! throws when no episode row has that title.
     */
    private fun row(activity: Activity, title: String): View =
        itemOf(find<TextView>(activity) { it.id == R.id.podcast_episode_title && it.text.toString() == title }!!)

    private fun queueRow(activity: Activity, title: String): View =
        itemOf(find<TextView>(activity) { it.id == R.id.audio_queue_item_title && it.text.toString() == title }!!)

    /**
     * Reads titles from the queue list's child views, so only rows the RecyclerView has laid out
     * count, in on-screen order.
     */
    private fun queued(activity: Activity): List<String> {
        AppHarness.layOut(activity)
        return views(activity.findViewById(R.id.audio_queue_list)).filterIsInstance<TextView>().filter { it.id == R.id.audio_queue_item_title }.map { it.text.toString() }.toList()
    }

    /**
     * Climbs parents until it reaches the view whose parent is a RecyclerView, which is the item
     * view holding the title and its buttons.
     */
    private fun itemOf(view: View): View {
        var v = view
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Lays the activity out, walks its whole view tree and returns the first view of type T that
     * passes test, or null. The default test accepts the first view of that type.
     */
    private inline fun <reified T : View> find(activity: Activity, test: (T) -> Boolean = { true }): T? {
        AppHarness.layOut(activity)
        return views(activity.window.decorView).filterIsInstance<T>().firstOrNull(test)
    }
}
