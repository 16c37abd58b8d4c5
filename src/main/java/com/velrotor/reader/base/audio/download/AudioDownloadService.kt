/*
 * Started service that downloads audio tracks to files. Each start intent carrying an id and URL
 * adds one job to a single-thread executor, so downloads run one at a time. A counter kept on the
 * main thread stops the service when the last job ends. A successful download is recorded in
 * PodcastDaoHelper, announced by local broadcast and followed by scheduling the cleanup worker. A
 * failed one leaves no file and no record.
 */
package com.velrotor.reader.base.audio.download

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.audio.AudioFileCleanupWorker
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * Downloads audio tracks for listening offline, one after another, into the app's audio folder
 * ([audioDirectory]) and records each file; stops when none is left. Runs without a foreground
 * notification.
 */
class AudioDownloadService : Hilt_AudioDownloadService(FOREGROUND_NOTIFICATION_ID_NONE, 1000L, null, 0, 0) {

    @Inject
    lateinit var podcastDaoHelper: PodcastDaoHelper

    /**
     * One thread: downloads run strictly in start order, never in parallel.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Changed only on the main thread, in onStartCommand and in the posted completion, so it needs
     * no locking.
     */
    private var pending = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getStringExtra(EXTRA_ID)
        val url = intent?.getStringExtra(EXTRA_URL)
        // A start without both extras stops the service only if nothing is pending, so running
        // downloads are not cut off.
        if (id != null && url != null) {
            pending++
            executor.execute {
                download(id, url)
                mainHandler.post {
                    // Two starts give 2. The first download ends at 1, the second at 0, which
                    // stops the service.
                    if (--pending == 0) {
                        stopSelf()
                    }
                }
            }
        } else if (pending == 0) {
            stopSelf()
        }
        return START_NOT_STICKY
    }

    private fun download(id: String, url: String) {
        // Slashes in the id become underscores: an id of "cust/12/a7" is stored as
        // "cust_12_a7.mp3". The same id always overwrites the same file.
        val file = File(audioDirectory(this), "${id.replace('/', '_')}.mp3")
        try {
            // use closes both the response and the file, even when the copy throws.
            URLHelper.getResponse(url).use { response ->
                file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
            }
            // Recorded only after the whole body is written, so a record never points to a file
            // still being copied.
            podcastDaoHelper.setDownloadedFile(id, file.path)
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_DOWNLOADED))
            // Scheduled after every successful download; the KEEP policy makes repeats harmless.
            AudioFileCleanupWorker.schedule(this)
        } catch (e: IOException) {
            // Only IOException is caught. The partial file is removed and nothing is recorded.
            Logging.error(this, "Download of $id failed", e)
            file.delete()
        }
    }

    override fun onDestroy() {
        // shutdown lets jobs already queued run but accepts no new ones.
        executor.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID_NONE = 0
        private const val EXTRA_ID = "audio_id"
        private const val EXTRA_URL = "audio_url"
        /** Sent (local broadcast) when a download is stored. */
        const val ACTION_DOWNLOADED = "com.velrotor.reader.audio.downloaded"

        fun download(context: Context, item: AudioItem) {
            context.startService(
                Intent(context, AudioDownloadService::class.java).putExtra(EXTRA_ID, item.id).putExtra(EXTRA_URL, item.url)
            )
        }

        /** The folder of the downloaded audio files. */
        fun audioDirectory(context: Context): File = File(context.filesDir, "audio").apply { mkdirs() }
    }
}
