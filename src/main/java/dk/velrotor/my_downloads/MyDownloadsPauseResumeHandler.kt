/*
 * Toggles a catalog download from a downloads-list row: in selection mode it pauses, otherwise it
 * resumes an unfinished download or authenticates and starts a new one. Work runs on the IO
 * dispatcher in GlobalScope, then moves to the main thread to flip the row's mode and icon on
 * success or show a toast on failure. The holder's mode and item id are captured before launch, so
 * the result applies to the state the tap saw.
 */
package dk.velrotor.my_downloads

import android.widget.Toast

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDownloadsPauseResumeHandler {
    companion object {
        fun toggleDownload(
            holder: MyDownloadsViewHolder,
            catalog: Catalog,
            authenticateManager: AuthenticateManager
        ) {
            val wasSelectionMode = holder.isSelectionMode()
            val itemId = holder.itemId
            GlobalScope.launch(Dispatchers.IO) {
                val downloadManager = DownloadManager()
                var isDownloading = false
                var errorMessage: String? = null
                if (wasSelectionMode) {
                    downloadManager.pauseDownload(catalog)
                    // Here isDownloading marks that the toggle took effect, not that a download
                    // runs; pausing always counts as success, so the mode flips back.
                    isDownloading = true
                } else {
                    val downloadItem =
                        downloadManager.getDownloadInfo(catalog.customer, catalog.catalogId)
                    // Starts anew when nothing is recorded or the download is done; any other
                    // status resumes the existing download.
                    if (downloadItem == null || downloadItem.status == DownloadManager.STATUS_SUCCESS) {
                        try {
                            // Authentication must succeed first; if it throws, startDownload is
                            // skipped and isDownloading stays false, so the toast branch follows.
                            authenticateManager.authenticate(catalog.customer, catalog.catalogId)
                            isDownloading = downloadManager.startDownload(catalog, false, true)
                        } catch (e: Exception) {
                            // Only an AuthenticationException's message can reach the user; other
                            // exceptions are just logged and end in the generic error text.
                            if (e is AuthenticationException) {
                                errorMessage = e.message
                            }
                            Logging.error(this, e.message ?: "")
                        }
                    } else {
                        downloadManager.resumeDownload(catalog)
                        isDownloading = true
                    }
                }

                withContext(Dispatchers.Main) {
                    if (isDownloading) {
                        // Flips selectionMode only on success, so a failed start leaves the icon
                        // unchanged; a holder rebound to another catalog meanwhile is left alone.
                        if (holder.itemId == itemId) {
                            holder.setSelectionModeValue(!wasSelectionMode)
                            holder.updateSelectionIcon()
                        }
                    } else {
                        // Null or blank error text falls back to download_error, so an
                        // authentication failure with an empty message shows the generic text.
                        val message = errorMessage.takeIf { !it.isNullOrBlank() } ?: ResourcesUtilities.getStringWithFallback(
                                R.string.download_error
                            )
                        val toast = Toast.makeText(
                            holder.checkButton.context,
                            message,
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            }
        }
    }
}
