/*
 * Adds up the time between consecutive interactions, leaves out gaps longer than IDLE_LIMIT_MS,
 * and hands the total out in whole seconds. Both methods are synchronized, so interactions from
 * several threads add up correctly.
 */
package com.velrotor.reader.base.tracking

import android.os.SystemClock

/**
 * Measures how long the user is engaged: time between two interactions counts when they are at
 * most [IDLE_LIMIT_MS] apart.
 */
class EngagementDurationHandler {

    private var engagedMillis = 0L
    private var lastInteraction = 0L

    @Synchronized
    fun registerInteraction() {
        val now = SystemClock.elapsedRealtime()
        // With elapsedRealtime values t, t+10 s and t+50 s, only 10 s is added: the 40 s gap is
        // over the limit, but t+50 s still becomes the new starting point.
        if (lastInteraction != 0L && now - lastInteraction <= IDLE_LIMIT_MS) {
            engagedMillis += now - lastInteraction
        }
        lastInteraction = now
    }

    /** The engaged seconds so far; starts counting anew. */
    @Synchronized
    fun takeEngagedSeconds(): Long {
        // Integer division drops the remainder: 2999 ms gives 2 s, and the other 999 ms is lost
        // with the reset.
        val seconds = engagedMillis / 1000
        engagedMillis = 0L
        lastInteraction = 0L
        return seconds
    }

    companion object {
        const val IDLE_LIMIT_MS = 30_000L
    }
}
