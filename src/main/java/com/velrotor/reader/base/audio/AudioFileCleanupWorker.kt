/*
 * Daily WorkManager job that frees storage by removing old audio downloads. It takes every
 * download record older than thirty days and skips the ids of the queue and the current track in
 * AudioPlayerHelper. It deletes the rest from disk and from PodcastDaoHelper. AudioDownloadService
 * calls schedule after each successful download.
 */
package com.velrotor.reader.base.audio

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Deletes the downloaded audio files that are older than [MAX_AGE_DAYS] days, unless their track
 * is playing or queued. Runs once a day after the first download ([schedule]).
 */
class AudioFileCleanupWorker(
    context: Context,
    workerParameters: WorkerParameters,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val audioPlayerHelper: AudioPlayerHelper
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Ids of the queued tracks plus the current one, if any. A track that is playing or
        // waiting to play keeps its file however old it is.
        val kept = (audioPlayerHelper.queue.value.map { it.id } + listOfNotNull(audioPlayerHelper.current.value?.id)).toSet()
        // The cutoff is now minus 30 days, that is 2,592,000,000 ms earlier.
        podcastDaoHelper.getDownloadsOlderThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(MAX_AGE_DAYS))
            .filter { it.episodeId !in kept }
            .forEach {
                // The result of delete is ignored, so a file that is already gone still has its
                // record removed.
                File(it.file).delete()
                podcastDaoHelper.deleteDownload(it.episodeId)
            }
        return Result.success()
    }

    companion object {
        const val MAX_AGE_DAYS = 30L
        private const val NAME = "audio_file_cleanup"

        fun schedule(context: Context) {
            // KEEP makes repeated calls after every download a no-op while the job exists, so the
            // one-day period is not restarted.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                NAME, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequest.Builder(AudioFileCleanupWorker::class.java, 1, TimeUnit.DAYS).build()
            )
        }
    }
}
