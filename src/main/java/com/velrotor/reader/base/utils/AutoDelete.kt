/*
 * A Runnable that deletes the downloaded issues older than the user's auto-delete setting in days.
 * Dates are compared as "yyyy-MM-dd" strings, which sort in date order, and every successful
 * deletion is tracked as automatic.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import java.util.Calendar

/**
 * Deletes the downloaded issues marked for auto delete that were published more than the number
 * of days the user chose in the settings ("auto_delete") ago. Does nothing while that setting is
 * off (not a positive number). Runs on a background thread.
 */
class AutoDelete : Runnable {

    override fun run() {
        // A missing, blank or non-numeric setting returns here; surrounding spaces are trimmed, so
        // " 14 " reads as 14 days.
        val days = ReaderPreferenceUtilities.getString("auto_delete", null)?.trim()?.toIntOrNull() ?: return
        if (days <= 0) return
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -days)
        // With a setting of 7 the cutoff is the date seven days before today; an issue published
        // on the cutoff date or later is kept, because the test below is strictly "before".
        val cutoff = DateHelper.formatDate(calendar.time, DateHelper.DATE_FORMAT)
        // Locking on the class keeps two runs from walking the catalogs and deleting the same
        // issues at the same time.
        synchronized(AutoDelete::class.java) {
            val databaseHelper = DatabaseHelper.getDatabaseHelper()
            for (catalog in databaseHelper.getCatalogs(null, null, null)) {
                // A null or empty publication date becomes "" and is skipped by the isNotEmpty
                // test below.
                val published = DateHelper.formatDate(catalog.published, DateHelper.DATE_FORMAT)
                if (catalog.isAutoDelete() && published.isNotEmpty() && published < cutoff) {
                    Logging.debug(this, "Auto delete of ${catalog.customer}/${catalog.catalogId} from $published")
                    // Only a deletion that reports success is tracked.
                    if (DownloadManager().deleteCatalog(catalog)) {
                        TrackingUtilities.trackCatalogDeleted(catalog, true)
                    }
                }
            }
        }
    }
}
