/*
 * Runs as a started service, and each start command redraws a notification from
 * AudioPlayerHelper's current item and playing flag. The companion's update sends a plain start.
 * The notification's buttons send ACTION_TOGGLE or ACTION_STOP back to this same service, which
 * applies them to the helper before redrawing. When the helper has no current item, the service
 * leaves the foreground and stops itself.
 */
package com.velrotor.reader.base.audio.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.utils.Logging
import javax.inject.Inject

/**
 * Keeps the player going in the background: while a track is current it runs in the foreground
 * with a notification of the track and its play/pause and stop actions; with no track it stops.
 * The player tells it of every change ([update]).
 */
class AudioStreamingService : Hilt_AudioStreamingService() {

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without an action, as update sends, changes nothing in the player and only
        // leads to the redraw below.
        when (intent?.action) {
            ACTION_TOGGLE -> audioPlayerHelper.togglePlayPause()
            ACTION_STOP -> audioPlayerHelper.stop()
        }
        val item = audioPlayerHelper.current.value
        if (item == null) {
            stopForeground(true)
            stopSelf()
        } else {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from Android O; creating the channel again with the
            // same id updates it rather than adding a second one, so this can run on every
            // command.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, getString(R.string.audio_player_channel), NotificationManager.IMPORTANCE_LOW)
                )
            }
            val playing = audioPlayerHelper.isPlaying.value
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(if (playing) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause)
                .setContentTitle(item.title)
                .setContentText(item.subtitle)
                .setOngoing(playing)
                .addAction(
                    if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                    getString(if (playing) R.string.audio_pause else R.string.audio_play),
                    action(ACTION_TOGGLE)
                )
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.audio_stop), action(ACTION_STOP))
                .build()
            // Reusing the one NOTIFICATION_ID makes each command replace the shown notification
            // instead of adding another.
            startForeground(NOTIFICATION_ID, notification)
        }
        // With START_NOT_STICKY the system does not restart the service after killing it; the next
        // update starts it again.
        return START_NOT_STICKY
    }

    /**
     * The action's hashCode serves as the request code, so each of the two actions has its own
     * PendingIntent; FLAG_IMMUTABLE is required for PendingIntents from Android 12.
     */
    private fun action(action: String): PendingIntent =
        PendingIntent.getService(this, action.hashCode(), Intent(this, AudioStreamingService::class.java).setAction(action), PendingIntent.FLAG_IMMUTABLE)

    companion object {
        const val ACTION_TOGGLE = "com.velrotor.reader.audio.TOGGLE"
        const val ACTION_STOP = "com.velrotor.reader.audio.STOP"
        private const val CHANNEL_ID = "audio_playback"
        private const val NOTIFICATION_ID = 4711

        /** Shows the player's current state (or ends the service when nothing is current). */
        fun update(context: Context) {
            try {
                // startService throws IllegalStateException when the app may not start services
                // from the background; then the notification keeps its old state and only a
                // warning is logged.
                context.startService(Intent(context, AudioStreamingService::class.java))
            } catch (e: IllegalStateException) {
                Logging.warning(this, "Player service not started in the background", e)
            }
        }
    }
}
