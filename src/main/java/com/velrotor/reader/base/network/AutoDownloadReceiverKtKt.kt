/*
 * Downloads a provisional catalog automatically on a background IO coroutine. It authenticates the
 * provisional item's customer and catalog, then enqueues the item. If the enqueue is accepted, it
 * also downloads any stored catalogs the item can replace and starts the download service under a
 * wake lock. Both the normal path and the failure path schedule the next auto-download check.
 */
package com.velrotor.reader.base.network

import android.content.Context
import android.content.Intent
import androidx.legacy.content.WakefulBroadcastReceiver
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AutoDownloadReceiverKtKt {
    companion object {
        fun startDownload(authenticateManager: AuthenticateManager, provisionalItem: ProvisionalItem, context: Context) {
            // GlobalScope ties the work to no caller lifecycle, so startDownload returns at once
            // and the coroutine outlives the caller.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Authentication runs first; if it throws, nothing is enqueued and the catch
                    // schedules the next check with false.
                    authenticateManager.authenticate(
                        provisionalItem.customer,
                        provisionalItem.catalog
                    )
                    Logging.debug(this, "Starting auto download of provisional $provisionalItem")
                    val dlManager = DownloadManager()
                    // This one result decides three things: the replace-list downloads, the
                    // service start and the flag passed to scheduleNextCheck.
                    val downloadStarted = dlManager.enqueue(provisionalItem, true, true)
                    if (downloadStarted && provisionalItem.canThisReplaceAnExistingCatalog) {
                        downloadReplaceList(provisionalItem, dlManager)
                    }
                    if (downloadStarted) {
                        val downloadServiceIntent = Intent(context, DownloadService::class.java)
                        // The service is started while a wake lock is held, so the device stays
                        // awake until the service releases it.
                        WakefulBroadcastReceiver.startWakefulService(context, downloadServiceIntent)
                    }
                    AutoDownloadReceiver.scheduleNextCheck(context, downloadStarted)
                } catch (e: Exception) {
                    Logging.debug(this, "Auto download failed $e")
                    AutoDownloadReceiver.scheduleNextCheck(context, false)
                }
            }
        }

        private fun downloadReplaceList(provisionalWithReplace: ProvisionalItem, dlManager: DownloadManager) {
            // Each entry destructures into a customer and a catalog id. A null list skips the
            // loop, and ids with no stored catalog are skipped.
            provisionalWithReplace.replaceList?.forEach { (customer, catalogId) ->
                val catalog = DatabaseHelper.getInstance()
                    .getCatalog(customer, catalogId)
                if (catalog != null) {
                    dlManager.download(catalog)
                }
            }
        }
    }
}
