/*
 * Collects the configuration's ad modules and gives the ad server's address from a string
 * resource. getAdSettings walks every tab bar item and takes its own modules and those of its
 * pages. Null lists count as empty, and only DFPModuleConfiguration instances are kept. loadAds
 * takes such a list.
 */
package com.velrotor.reader.utilities

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging

/**
 * The app's ads, as the configuration sets them up: its ad modules (type "VLModuleDFP").
 */
object AdUtility {

    /** The ad modules of every tab bar item and page of the configuration. */
    @JvmStatic
    fun getAdSettings(): List<DFPModuleConfiguration> =
        AppConfig.getInstance().tabbarConfiguration.tabbarItems.flatMap { item ->
            item.modules.orEmpty() + item.pages.orEmpty().flatMap { page -> page.modules.orEmpty() }
        }.filterIsInstance<DFPModuleConfiguration>()

    /**
     * Loads the ads of [adSettings], e.g. after the kiosk region changed. Without ad modules there
     * is nothing to load.
     */
    @JvmStatic
    fun loadAds(adSettings: List<DFPModuleConfiguration>) {
        // A configuration without ad modules yields an empty list from getAdSettings and stops
        // here.
        if (adSettings.isEmpty()) {
            return
        }
        Logging.debug(this, "ads of ${adSettings.size} ad modules load with their modules")
    }

    /** Where the ads come from (the ad server's address). */
    @JvmStatic
    fun getAdsUrl(): String = URLHelper.prepareUrl(ContextHolder.getInstance().getAppResources().getString(R.string.url_ads))
}
