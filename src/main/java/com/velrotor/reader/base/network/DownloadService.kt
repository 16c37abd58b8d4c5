/*
 * Handles each start command with one pending-download run, then stops itself and releases the
 * starting receiver's wake lock once the run's last job is done.
 */
package com.velrotor.reader.base.network

import android.content.Intent
import android.os.IBinder
import androidx.legacy.content.WakefulBroadcastReceiver

/**
 * Downloads the issues queued as pending (by the auto download), then lets go of the wake lock
 * of the receiver that started it and stops.
 */
class DownloadService : Hilt_DownloadService() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // onStartCommand runs on the main thread, so the read of pending issues is moved to a new
        // thread.
        Thread {
            DownloadManager().downloadPending {
                intent?.let { WakefulBroadcastReceiver.completeWakefulIntent(it) }
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }
}
