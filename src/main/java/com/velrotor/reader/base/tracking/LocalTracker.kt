/*
 * A tracker that keeps events on the device. track turns each event into one line, logs it at
 * debug level and appends it to a bounded in-memory queue. All access to the queue is synchronized
 * on the queue itself, so recentEvents returns a copy taken under that lock.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.utils.Logging

/**
 * Tracks on the device only: writes each event to the log and keeps the last [MAX_EVENTS] in
 * memory. Nothing is sent anywhere; switching it off forgets the kept events.
 */
class LocalTracker : AbstractTracker() {

    private val events = ArrayDeque<String>()

    /** The kept events, oldest first, as "event key=value ...". */
    val recentEvents: List<String>
        get() = synchronized(events) { events.toList() }

    override val trackerClassInformation: String
        get() = "${javaClass.name} (log and last $MAX_EVENTS events in memory)"

    override fun enableTracking(enabled: Boolean) {
        super.enableTracking(enabled)
        if (!enabled) {
            synchronized(events) { events.clear() }
        }
    }

    override fun track(event: String, details: Map<String, Any?>) {
        if (!isTrackingEnabled) return
        // Event "search" with details query=x and results=3 gives "search query=x results=3"; with
        // no details the line is just the event name.
        val line = details.entries.joinToString(" ", prefix = if (details.isEmpty()) event else "$event ") { "${it.key}=${it.value}" }
        Logging.debug(this, line)
        synchronized(events) {
            events.addLast(line)
            // Drops the oldest line when the 51st arrives, so at most MAX_EVENTS lines are kept.
            if (events.size > MAX_EVENTS) events.removeFirst()
        }
    }

    companion object {
        const val MAX_EVENTS = 50
    }
}
