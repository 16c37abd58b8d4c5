/*
 * A JobService that only forwards. Each run sends a broadcast to AutoDownloadReceiver, which does
 * the work and reschedules through scheduleJob.
 */
package com.velrotor.reader.base.network

import android.app.AlarmManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * The scheduled auto download: when its time has come (and Wi-Fi is there) it hands over to
 * [AutoDownloadReceiver], which downloads the newest issue and schedules the next run.
 */
class DownloadJobService : Hilt_DownloadJobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        sendBroadcast(Intent(this, AutoDownloadReceiver::class.java))
        // False tells the scheduler the job is already finished, because the broadcast does the
        // work elsewhere; jobFinished is never needed.
        return false
    }

    /**
     * False asks for no retry when the system stops the job early.
     */
    override fun onStopJob(params: JobParameters?): Boolean = false

    companion object {
        private const val JOB_ID = 4711

        /** Schedules the next auto download in an hour, over an unmetered network. */
        @JvmStatic
        fun scheduleJob(context: Context) {
            // Scheduling with the same JOB_ID replaces any pending job, so at most one exists, and
            // cancelJob uses the same id. The job is not persisted, so a reboot drops it.
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, DownloadJobService::class.java))
                .setMinimumLatency(AlarmManager.INTERVAL_HOUR)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setPersisted(false)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        }

        @JvmStatic
        fun cancelJob(context: Context) {
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(JOB_ID)
        }
    }
}
