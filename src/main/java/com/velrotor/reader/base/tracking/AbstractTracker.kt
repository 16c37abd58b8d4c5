/*
 * Base for tracking receivers: subclasses implement track, and the nested enums give callers fixed
 * values for event details. Each tracker has its own on/off switch, which TrackingUtilities sets
 * from the user's consent. This base does not filter events, so every track implementation has to
 * check isTrackingEnabled itself.
 */
package com.velrotor.reader.base.tracking

/**
 * A receiver of the app's tracking events; [TrackingUtilities] sends each event to all of them.
 */
abstract class AbstractTracker {

    /** Where a change was made: synced to the cloud, on the device only, or in what is open now. */
    enum class Action(val value: String) {
        /**
         * value is the lower-case text that trackSearch records instead of the constant's name.
         */
        Cloud("cloud"),
        Local("local"),
        Current("current")
    }

    /** What kind of content an event is about. */
    enum class Type {
        Article
    }

    /** Where the user shared to. */
    enum class SharingTarget {
        Facebook,
        Twitter,
        SMS,
        GooglePlus,
        LinkedIn,
        Mail,
        Unknown
    }

    /** Who started the app. */
    enum class StartingMethods {
        User
    }

    /**
     * Starts on; only enableTracking can change it, since the setter is private.
     */
    var isTrackingEnabled = true
        private set

    /** Switches this tracker on or off; a tracker that is off drops events. */
    open fun enableTracking(enabled: Boolean) {
        isTrackingEnabled = enabled
    }

    /** What this tracker is and does, for the debug information. */
    open val trackerClassInformation: String
        get() = javaClass.name

    /** Records [event] with its [details] (name to value) if this tracker is on. */
    abstract fun track(event: String, details: Map<String, Any?>)
}
