/*
 * Reports the screen's size class and orientation from a configuration read anew on every call, so
 * answers follow rotation and resizing. isLargeScreen masks out the size bits and compares them as
 * numbers, which relies on xlarge ranking above large.
 */
package com.velrotor.reader.base.utils

import android.content.res.Configuration
import com.velrotor.reader.base.ContextHolder

/**
 * Size class and orientation of the screen, read from the application's current configuration.
 */
object Screen {

    /**
     * Both thresholds are in dp. isTablet compares them with the shortest side, which rotation
     * does not change; isTabletSized uses the current width, which does. A phone 411 × 891 dp is
     * therefore tablet-sized only when held sideways.
     */
    private const val TABLET_MIN_DP = 600
    private const val LARGE_TABLET_MIN_DP = 720

    /**
     * Needs ContextHolder to hold the context before the first call.
     */
    private val configuration: Configuration
        get() = ContextHolder.getInstance().context.resources.configuration

    /** A tablet by its shortest side (600 dp or more), whatever the orientation. */
    @JvmStatic
    fun isTablet(): Boolean = configuration.smallestScreenWidthDp >= TABLET_MIN_DP

    /** The current width is at least a tablet's, e.g. also a large phone held sideways. */
    @JvmStatic
    fun isTabletSized(): Boolean = configuration.screenWidthDp >= TABLET_MIN_DP

    /** A tablet whose shortest side is 720 dp or more (10-inch class). */
    @JvmStatic
    fun isLargeTablet(): Boolean = configuration.smallestScreenWidthDp >= LARGE_TABLET_MIN_DP

    @JvmStatic
    fun isLandscape(): Boolean = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isTabletLandscape(): Boolean = isTablet() && isLandscape()

    /** Screen size class large or xlarge. */
    @JvmStatic
    fun isLargeScreen(): Boolean =
        (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
