/*
 * A broadcast receiver that drives the auto download loop. Each run first checks isEnabled; if
 * that is false it returns without scheduling, which ends the chain of alarms or jobs. Otherwise
 * it queries the kiosk on a background coroutine and keeps the broadcast alive with goAsync until
 * the work is done. The companion's helpers schedule through the alarm manager below Lollipop and
 * through DownloadJobService from Lollipop on, and both lead back to this receiver.
 */
package com.velrotor.reader.base.network

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.velrotor.reader.base.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.UserConfig
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs an auto download when the user turned it on in the settings: looks up the newest issue of
 * the selected kiosk and downloads it (after the access check) through
 * [AutoDownloadReceiverKtKt.startDownload], which also schedules the next run; a check that finds
 * nothing or fails schedules it itself.
 */
class AutoDownloadReceiver : Hilt_AutoDownloadReceiver() {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class fills the injected fields in its onReceive, so this call must come
        // before kioskRepository or authenticateManager is used.
        super.onReceive(context, intent)
        if (!isEnabled()) {
            return
        }
        // goAsync lets the work outlive onReceive. finish in the finally block releases it on
        // every path, including failures.
        val pending = goAsync()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null title set is sent as an empty array rather than as null.
                val titles = UserConfig.getDefaultTitles() ?: emptyArray()
                val newest = kioskRepository.getProvisional(titles).provisionalItems.firstOrNull()
                if (newest != null) {
                    AutoDownloadReceiverKtKt.startDownload(authenticateManager, newest, context)
                } else {
                    scheduleNextCheck(context, false)
                }
            } catch (e: Exception) {
                // Any failure, including one from startDownload, is logged and followed by a new
                // check at least an hour later, so one error doesn't stop the schedule.
                Logging.debug(this, "Auto download check failed $e")
                scheduleNextCheck(context, false)
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /**
         * The preference key of the settings check box. When it has no stored value, the resource
         * default use_auto_download_default applies.
         */
        private const val KEY = "com.velrotor.reader.use_auto_download"

        /** Whether the user turned auto download on (the settings' check box). */
        @JvmStatic
        fun isEnabled(): Boolean = ContextHolder.getInstance().appResources.getBoolean(R.bool.enable_auto_download) &&
            ReaderPreferenceUtilities.getPreferences().getBoolean(
                KEY, ContextHolder.getInstance().appResources.getBoolean(R.bool.use_auto_download_default)
            )

        /**
         * Schedules the next check. Below Lollipop the alarm is told whether this one [started] a
         * download; newer versions use the job scheduler.
         */
        @JvmStatic
        fun scheduleNextCheck(context: Context, started: Boolean) = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scheduleDownloads(context, started)
        } else {
            // From Lollipop on, started is ignored: the job always waits at least an hour and
            // needs an unmetered network.
            DownloadJobService.scheduleJob(context)
        }

        /** Schedules the first auto download (devices without job scheduler). */
        @JvmStatic
        fun scheduleAutoDownload(context: Context) = scheduleDownloads(context, false)

        /**
         * Schedules the next auto download with the alarm manager: in half a day after a download
         * started, else in an hour.
         */
        @JvmStatic
        fun scheduleDownloads(context: Context, started: Boolean) {
            // Request code 0 with an equal Intent gives the same PendingIntent every time, so
            // setting a new alarm replaces the one already set instead of adding a second.
            val intent = PendingIntent.getBroadcast(
                context, 0, Intent(context, AutoDownloadReceiver::class.java), PendingIntent.FLAG_IMMUTABLE
            )
            val delay = if (started) AlarmManager.INTERVAL_HALF_DAY else AlarmManager.INTERVAL_HOUR
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, intent)
        }
    }
}
