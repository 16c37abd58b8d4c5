/*
 * Typed access to the mobile-download and tracking-consent settings stored in
 * ReaderPreferenceUtilities' file, shared through one lazily created instance. Each call reads the
 * file anew through the preferences getter, so values written by the settings screen show up at
 * once. The dialog flag is stored inverted: SEE_MOBILE_DIALOG true means "ask first", so "always
 * download" is its negation.
 */
package com.velrotor.reader.base.preferences

import android.content.SharedPreferences

/**
 * The user's choices on downloads over mobile data and on tracking, kept in the settings file the
 * settings screen edits (keys as in its NetworkSettings and TrackingSettings groups).
 */
class AppPrefs private constructor() {

    /**
     * Looked up on every use rather than held, so this object keeps no state of its own.
     */
    private val preferences: SharedPreferences
        get() = ReaderPreferenceUtilities.getPreferences()

    /** Whether issues may be downloaded over mobile data at all; off until the user allows it. */
    fun isMobileDownloadAllowed(): Boolean = preferences.getBoolean(DOWNLOAD_ON_MOBILE, false)

    /**
     * Whether a download over mobile data starts without asking: the user allowed mobile downloads
     * and turned off the confirmation dialog (in the settings or with "always" in the dialog).
     */
    fun isAlwaysDownloadOnMobile(): Boolean =
        isMobileDownloadAllowed() && !preferences.getBoolean(SEE_MOBILE_DIALOG, true)

    /**
     * Writes only the dialog flag. isAlwaysDownloadOnMobile stays false until mobile downloads are
     * also allowed, so passing true here alone starts no download over mobile data.
     */
    fun setAlwaysDownloadOnMobile(always: Boolean) {
        preferences.edit().putBoolean(SEE_MOBILE_DIALOG, !always).apply()
    }

    /** The user's consent to tracking; nothing is tracked until it is given. */
    fun isTrackingEnabled(): Boolean = preferences.getBoolean(TRACKING_ENABLED, false)

    fun setTrackingEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(TRACKING_ENABLED, enabled).apply()
    }

    companion object {
        private const val DOWNLOAD_ON_MOBILE = "download_on_mobile_network"
        private const val SEE_MOBILE_DIALOG = "see_mobile_network_dialog"
        /**
         * TrackingUtilities reads this consent before every event and when it sets up its
         * trackers.
         */
        private const val TRACKING_ENABLED = "com.velrotor.reader.google_analytics_enabled"

        private val appPrefs by lazy { AppPrefs() }

        @JvmStatic
        fun getInstance(): AppPrefs = appPrefs
    }
}
