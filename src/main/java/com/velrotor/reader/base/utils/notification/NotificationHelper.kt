/*
 * Derives notification ids from an issue's customer and catalog id, so a notification posted under
 * notificationId can later be cancelled with the issue alone.
 */
package com.velrotor.reader.base.utils.notification

import androidx.core.app.NotificationManagerCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog

/**
 * The notifications shown about an issue (its download) carry an id made from the issue, so
 * they can be taken away with it.
 */
object NotificationHelper {

    /** The notification id of the issue [catalogId] of [customer]. */
    @JvmStatic
    fun notificationId(customer: String?, catalogId: Int): Int = "$customer/$catalogId".hashCode()

    /** Removes the notifications of [catalogs]. */
    @JvmStatic
    fun cancelNotifications(catalogs: List<Catalog>) {
        val manager = NotificationManagerCompat.from(ContextHolder.getInstance().context)
        // The id is the hash of text such as "news/42" (a null customer gives "null/42"), so the
        // same issue always yields the same id.
        catalogs.forEach { manager.cancel(notificationId(it.customer, it.catalogId)) }
    }
}
