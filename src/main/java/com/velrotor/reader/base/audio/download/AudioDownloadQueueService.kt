/*
 * Short-lived started service that asks AudioDownloadService to download each queued track that
 * has no recorded download. It reads the queue from AudioPlayerHelper, checks records in
 * PodcastDaoHelper on a worker thread, then stops itself.
 */
package com.velrotor.reader.base.audio.download

import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import javax.inject.Inject

/**
 * Downloads the queue: hands every queued track that is not downloaded yet to
 * [AudioDownloadService], then stops.
 */
class AudioDownloadQueueService : Hilt_AudioDownloadQueueService() {

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    @Inject
    lateinit var podcastDaoHelper: PodcastDaoHelper

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The queue is read on the calling thread before the worker starts, so later queue changes
        // don't affect this run.
        val queue = audioPlayerHelper.queue.value
        Thread {
            // Only the download record is checked, not whether its file still exists.
            queue.filter { podcastDaoHelper.getDownloadedFile(it.id) == null }.forEach { AudioDownloadService.download(this, it) }
            // Stops only if no later start request has arrived since this one.
            stopSelf(startId)
        }.start()
        // If the process is killed, the service is not restarted and the run is lost.
        return START_NOT_STICKY
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, AudioDownloadQueueService::class.java))
        }
    }
}
