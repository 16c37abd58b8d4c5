/*
 * Combines the kiosk tabs of AppConfig's tabbar configuration with the region the user picked.
 * Each pick is stored as an int in the private "user_config" preferences under the tab's tabbar
 * id. Lookups go from current to selectedRegion to that region's titles or external-buy entry.
 * getInt returns null rather than 0 for a missing key, so a stored id of 0 stays distinct from no
 * pick. Only the first kiosk tab feeds getDefaultTitles, while getAllTitles joins every kiosk in
 * first-seen order: regions [a, b] and [b, c] give [a, b, c].
 */
package com.velrotor.reader.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * The user's picks within the shipped configuration: the region selected in each tab, stored
 * under the tab's tabbar id, and the titles ("customer/title") that follow from it.
 */
object UserConfig {

    /**
     * The type value that marks a tab as a kiosk.
     */
    private const val KIOSK = "kiosk"

    private val preferences: SharedPreferences
        get() = ContextHolder.getInstance().context.getSharedPreferences("user_config", Context.MODE_PRIVATE)

    /** The number stored under [key], or null when none is. */
    @JvmStatic
    fun getInt(key: String): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    /** The id of the region selected in the tab with tabbar id [tabbarId]; null until one is picked. */
    @JvmStatic
    fun getSelectedRegionId(tabbarId: String): Int? = getInt(tabbarId)

    @JvmStatic
    fun getSelectedRegion(tabbarId: String): Int? = getSelectedRegionId(tabbarId)

    @JvmStatic
    fun setSelectedRegionId(regionId: Int, tabbarId: String) {
        // A new pick replaces the old one for that tab; other tabs keep theirs.
        preferences.edit().putInt(tabbarId, regionId).apply()
    }

    /** The kiosk tab of the configuration (its first "kiosk" item), or null if it has none. */
    @JvmStatic
    fun current(): TabbarItemConfiguration? =
        AppConfig.getInstance().tabbarConfiguration.tabbarItems.firstOrNull { it.type == KIOSK }

    /** The titles of the region selected in the kiosk tab, or null if there is no kiosk. */
    @JvmStatic
    fun getDefaultTitles(): Array<String>? = current()?.let { getTitleFromSelectedKiosk(it) }

    /** Every title of every region of every kiosk tab, each once. */
    @JvmStatic
    fun getAllTitles(): List<String> =
        AppConfig.getInstance().tabbarConfiguration.tabbarItems
            .filter { it.type == KIOSK }
            .flatMap { kiosk -> kiosk.region.orEmpty().flatMap { it.listOfTitles.orEmpty() } }
            .distinct()

    /** The titles of the region selected in [kiosk]; empty if it has none. */
    @JvmStatic
    fun getTitleFromSelectedKiosk(kiosk: TabbarItemConfiguration?): Array<String> =
        selectedRegion(kiosk)?.listOfTitles.orEmpty().toTypedArray()

    /** The external-buy teaser of the region selected in [kiosk], if it has one. */
    @JvmStatic
    fun getExposeExternalBuyConfiguration(kiosk: TabbarItemConfiguration?): ExposeExternalBuyConfiguration? =
        selectedRegion(kiosk)?.exposeExternalBuy

    /** The region stored for [kiosk], else its first region (the one the kiosk tab starts with). */
    private fun selectedRegion(kiosk: TabbarItemConfiguration?): RegionItemConfiguration? {
        val regions = kiosk?.region ?: return null
        val selectedId = getSelectedRegionId(kiosk.tabbarId.toString())
        // The null check keeps a region without an id from matching when nothing is stored. A
        // stored id that no region has any more, or no pick at all, falls back to the first
        // region; an empty region list gives null.
        return regions.firstOrNull { it.id != null && it.id == selectedId } ?: regions.firstOrNull()
    }
}
