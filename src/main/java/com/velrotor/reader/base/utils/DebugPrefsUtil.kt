/*
 * Reads and writes the show_debug_info flag in the shared reader_preferences file; it stays false
 * until setShowDebugInfo stores true.
 */
package com.velrotor.reader.base.utils

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities

/**
 * Developer settings, kept with the app settings.
 */
object DebugPrefsUtil {

    private const val SHOW_DEBUG_INFO = "show_debug_info"

    /** Remembers that the hidden debug information was opened, so it shows again. */
    @JvmStatic
    fun setShowDebugInfo(show: Boolean) {
        ReaderPreferenceUtilities.getPreferences().edit().putBoolean(SHOW_DEBUG_INFO, show).apply()
    }

    @JvmStatic
    fun isShowDebugInfo(): Boolean = ReaderPreferenceUtilities.getPreferences().getBoolean(SHOW_DEBUG_INFO, false)
}
