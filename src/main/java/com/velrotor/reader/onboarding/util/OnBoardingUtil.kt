/*
 * Keeps one flag in its own private preferences file, read by shouldShowOnboarding and cleared by
 * resetPrefs. The flag defaults to true, so a fresh install shows onboarding.
 */
package com.velrotor.reader.onboarding.util

import android.content.Context
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder

/**
 * Whether the onboarding pages are still to be shown: at the first start, when the app has pages.
 */
object OnBoardingUtil {

    private const val PREFERENCES = "onboarding"
    private const val KEY_SHOW = "show_onboarding"

    private fun preferences() =
        ContextHolder.getInstance().context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * A page count of zero or less turns onboarding off whatever the flag says.
     */
    @JvmStatic
    fun shouldShowOnboarding(appResources: AppResources): Boolean =
        appResources.getInteger(R.integer.onboarding_number_of_pages) > 0 && preferences().getBoolean(KEY_SHOW, true)

    /** Onboarding was seen: it isn't shown again. */
    @JvmStatic
    fun resetPrefs(appResources: AppResources) {
        preferences().edit().putBoolean(KEY_SHOW, false).apply()
    }
}
