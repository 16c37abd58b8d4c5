/*
 * Completes a tab bar item configuration with a default title and icon read from string resources,
 * chosen by its type string. withDefaults changes the configuration passed to the constructor and
 * returns that same object. Unknown types return it unchanged. The icon is stored as a string
 * value read from a string resource.
 */
package com.velrotor.reader.base.modules.types

import android.util.Log
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class DefaultTabBarUtil(
        private val appResources: AppResources,
        private val configuration: TabbarItemConfiguration
) {
    private val logTag = DefaultTabBarUtil::class.java.simpleName

    /**
     * Safe to call again: fields that are already filled are never overwritten, so later calls do
     * nothing for them.
     */
    fun withDefaults(): TabbarItemConfiguration {
        return when (configuration.type) {
            "kiosk" -> {
                applyDefaults(R.string.kiosk_title, R.string.kiosk_icon)
            }
            "my_downloads" -> {
                applyDefaults(R.string.my_downloads_title, R.string.my_downloads_icon)
            }
            "live_feed" -> {
                applyDefaults(R.string.live_feed_title, R.string.live_feed_icon)
            }
            "podcasts" -> {
                applyDefaults(R.string.podcasts_title, R.string.podcasts_icon)
            }
            "youtube" -> {
                applyDefaults(R.string.youtube_title, R.string.youtube_icon)
            }
            "webview" -> {
                applyDefaults(R.string.webview_title, R.string.webview_icon)
            }
            "bookmarks" -> {
                applyDefaults(R.string.bookmarks_title, R.string.bookmarks_icon)
            }
            "demo" -> {
                applyDefaults(R.string.demo_title, R.string.demo_icon)
            }
            "debug" -> {
                applyDefaults(R.string.debug_title, R.string.debug_icon)
            }
            "helpview" -> {
                applyDefaults(R.string.help_title, R.string.help_icon)
            }
            "infoview" -> {
                applyDefaults(R.string.info_title, R.string.info_icon)
            }
            "loginbuy" -> {
                applyDefaults(R.string.login_buy_title, R.string.login_buy_icon)
            }
            "app_switch" -> {
                applyDefaults(R.string.app_switch_title, R.string.app_switch_icon)
            }
            "consent_dialog" -> {
                applyDefaults(R.string.consent_dialog_title, R.string.consent_dialog_icon)
            }
            "settings" -> {
                applyDefaults(R.string.settings_title, R.string.settings_icon)
            }
            else -> configuration
        }
    }

    /**
     * The title and the icon are each filled only when null and when the resource id is not 0.
     * They are handled separately, so a failed title lookup is logged and leaves the title null
     * without stopping the icon from being filled.
     */
    private fun applyDefaults(stringResource: Int, iconResource: Int): TabbarItemConfiguration {
        if (configuration.tabbarTitle == null && stringResource != 0) {
            try {
                configuration.tabbarTitle = appResources.getString(stringResource)
            } catch (e: Exception) {
                Log.e(logTag, "checkTabBarItemDefaultValues: Error on getting the default title for the type ${configuration.type}")
            }
        }

        if (configuration.tabbarIcon == null && iconResource != 0) {
            try {
                configuration.tabbarIcon = appResources.getString(iconResource)
            }catch (e: Exception){
                Log.e(logTag, "checkTabBarItemDefaultValues: Error on getting the default icon for the type ${configuration.type}")
            }
        }

        return configuration
    }
}
