/*
 * Drives the auto-download setting through the real menu and checks the job scheduler. Turning it
 * on leaves exactly one pending job for DownloadJobService. Running that service by hand sends an
 * access request for issue 1001, and the refusal stores no issue, starts no service and schedules
 * the next run. Stored catalogs are cleared first, and the server's request count is taken before
 * the run so that only new requests count. The setting is turned off at the end so that no job
 * remains.
 */
package com.velrotor.reader.base.network

import android.app.job.JobScheduler
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.testing.AppHarness
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Auto download, turned on in Menu -> Settings: scheduled as a job whose run asks for the newest issue's access (refused: nothing is downloaded, and the next run is scheduled). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AutoDownloadTest {

    private val app = RuntimeEnvironment.getApplication()
    private val jobs = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /** The database helper is one per process, so issues stored by an earlier test are removed. */
    @Before
    fun setUp() = DatabaseHelper.getInstance().let { db -> db.getCatalogs(null, null, null).forEach { db.deleteCatalog(it) } }


    @Test
    fun settingSchedulesTheJobWhoseRunIsRefusedAccess() {
        val activity = AppHarness.start().get()
        AppHarness.openMenuItem(activity, "Settings")
        val title = activity.getString(R.string.use_auto_download_title)
        assertTrue(AppHarness.waitUntil {
            // If the title is not on screen yet, this branch lays the window out (texts does that
            // first) and scrolls the shown list by 300 px. It then yields false so that waitUntil
            // tries again.
            AppHarness.tapText(activity, title) || false.also {
                AppHarness.texts(activity)
                views(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.isShown }?.scrollBy(0, 300)
            }
        })
        // single() fails unless exactly one job is pending.
        val job = jobs.allPendingJobs.single()
        assertEquals(DownloadJobService::class.java.name, job.service.className)

        val earlier = AppHarness.server.requests().size
        // Clearing the job that the setting scheduled means any job pending after the run was
        // scheduled by the run itself.
        jobs.cancelAll()
        // Starts the job directly, with null parameters, instead of waiting for the scheduler.
        Robolectric.setupService(DownloadJobService::class.java).onStartJob(null)
        assertTrue(AppHarness.waitUntil { AppHarness.server.requests().drop(earlier).any { it.contains("/auth/access") && it.contains("catalog=1001") } })
        AppHarness.idle(500)
        assertNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1001))
        assertNull(shadowOf(app).nextStartedService)
        // The refused run still schedules the next one.
        assertEquals(DownloadJobService::class.java.name, jobs.allPendingJobs.single().service.className)

        // A second tap turns the setting off, which leaves no pending job.
        assertTrue(AppHarness.tapText(activity, title))
        assertTrue(jobs.allPendingJobs.isEmpty())
    }

    /**
     * Lists every view in the tree depth first, hidden ones included.
     */
    private fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
