/*
 * Single entry point for tracking. Each track method builds an event name and detail pairs and
 * hands them to record, which checks the stored consent on every call and then passes the event to
 * every tracker. The tracker list is made on first use, with each tracker set to the consent at
 * that moment; startTracking and stopTracking switch them later. A session start is recorded once
 * through the startTracked flag, and trackApplicationStop sends the engaged seconds from the
 * shared EngagementDurationHandler and resets the count.
 */
package com.velrotor.reader.base.tracking

import android.content.Context
import com.velrotor.reader.base.preferences.AppPrefs

/**
 * The app's tracking: each event goes to every tracker, and only while the user consents
 * ([AppPrefs.isTrackingEnabled], set in the settings). There is no tracking service: the one
 * tracker is a [LocalTracker].
 */
object TrackingUtilities {

    /** This object, for callers that reach it as `TrackingUtilities.instance`. */
    val instance: TrackingUtilities
        get() = this

    /**
     * Made on first use, so the consent read here is the one at the moment tracking is first
     * needed.
     */
    private val allTrackers: List<AbstractTracker> by lazy {
        listOf<AbstractTracker>(LocalTracker()).onEach { it.enableTracking(isConsented()) }
    }

    private val engagementDurationHandler = EngagementDurationHandler()

    @Volatile
    private var startTracked = false

    private fun isConsented() = AppPrefs.getInstance().isTrackingEnabled()

    private fun record(event: String, vararg details: Pair<String, Any?>) {
        // Consent is checked here and again by each tracker, so an event is dropped when the user
        // has withdrawn consent even while trackers are still switched on.
        if (!isConsented()) return
        // toMap keeps the argument order; a key given twice would keep only its last value.
        allTrackers.forEach { it.track(event, details.toMap()) }
    }

    fun getTrackers(): List<AbstractTracker> = allTrackers

    /** Switches every tracker on, if the user consents. */
    fun startTracking(@Suppress("UNUSED_PARAMETER") context: Context?) {
        // Without consent the trackers are left as they are; this method never switches them off.
        if (isConsented()) allTrackers.forEach { it.enableTracking(true) }
    }

    /** Switches every tracker off. */
    fun stopTracking() {
        allTrackers.forEach { it.enableTracking(false) }
        // Throws away the time counted so far, so it is not reported after tracking resumes.
        engagementDurationHandler.takeEngagedSeconds()
    }

    /** Counts engaged time while tracking is on; null otherwise. */
    fun getEngagementDurationHandler(): EngagementDurationHandler? =
        if (isConsented() && allTrackers.any { it.isTrackingEnabled }) engagementDurationHandler else null

    /** Records the start of a session once, until the session stops or [resetStartTracking]. */
    fun trackApplicationStart(firstStart: Boolean, startingMethod: AbstractTracker.StartingMethods, newVersion: Boolean) {
        // Later calls return here until trackApplicationStop or resetStartTracking clears the
        // flag, so repeated starts within one session count once.
        if (startTracked) return
        startTracked = true
        record("application_start", "first_start" to firstStart, "starting_method" to startingMethod, "new_version" to newVersion)
    }

    fun trackApplicationStop() {
        startTracked = false
        // The engaged seconds are taken, and the count reset, even when record then drops the
        // event for lack of consent.
        record("application_stop", "engaged_seconds" to engagementDurationHandler.takeEngagedSeconds())
    }

    fun resetStartTracking() {
        startTracked = false
    }

    fun trackLoginAttempt() = record("login_attempt")

    fun trackScreenView(screen: String) = record("screen_view", "screen" to screen)

    fun track(catalog: Any?, article: Any?, type: AbstractTracker.Type, action: String?) =
        record("content", "type" to type, "action" to action, "catalog" to catalog, "article" to article)

    fun trackShare(catalog: Any?, article: Any?, fullRss: Any?, type: AbstractTracker.Type?, target: AbstractTracker.SharingTarget) =
        record("share", "target" to target, "type" to type, "catalog" to catalog, "article" to article, "rss" to fullRss)

    fun trackSearch(catalog: Any?, query: String, action: AbstractTracker.Action, resultCount: Int) =
        record("search", "query" to query, "action" to action.value, "results" to resultCount, "catalog" to catalog)

    fun trackRssArticle(rss: Any?) = record("rss_article", "rss" to rss)

    fun trackLiveFeedLinkOpened(item: Any?) = record("live_feed_link", "item" to item)

    /** A downloaded issue was deleted, by the user or [automatic]ally (auto delete). */
    fun trackCatalogDeleted(catalog: Any?, automatic: Boolean) =
        record("catalog_deleted", "catalog" to catalog, "automatic" to automatic)
}
