/*
 * Parses the bundled configuration JSON once and serves it two ways: as org.json objects (the
 * root, a raw wrapper and the tab bar modules filtered by type) and as a Moshi-built
 * TabbarConfiguration with type defaults applied to each tab. getInstance reads the asset,
 * replaces every BASE_URL with URLHelper's base URL before parsing, and caches the result with
 * double-checked locking. A later change to the base URL therefore does not reach the cached
 * configuration.
 */
package com.velrotor.reader.base.utils

import com.squareup.moshi.Moshi
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.modules.types.DefaultTabBarUtil
import com.velrotor.reader.base.network.URLHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's configuration (tab bar, pages, regions, modules), read once from the asset
 * [FILE_NAME] that ships with the app: typed through Moshi and raw as JSON. Addresses in it that
 * start with BASE_URL point at the configured content server.
 */
class AppConfig(json: String) {

    /** The raw configuration: [tabbarJson] holds the root object as its only element. */
    class RawConfiguration(val tabbarJson: JSONArray)

    /** The tab bar items as raw JSON objects. */
    class Modules(private val items: List<JSONObject>) {
        /**
         * optString gives "" for an item without "type", so such items match only ofType("").
         */
        fun ofType(type: String): List<JSONObject> = items.filter { it.optString("type") == type }
    }

    /**
     * Throws JSONException if the text is not a JSON object, so getInstance fails and caches
     * nothing.
     */
    private val root = JSONObject(json)

    val rawConfiguration = RawConfiguration(JSONArray().put(root))

    /** The typed tab bar; items without a title or icon get their type's defaults. */
    val tabbarConfiguration: TabbarConfiguration =
        Moshi.Builder().add(ModuleConfigurationParser()).build()
            .adapter(TabbarConfiguration::class.java).fromJson(json)!!.also { configuration ->
                configuration.tabbarItems.forEach { item ->
                    DefaultTabBarUtil(ContextHolder.getInstance().appResources, item).withDefaults()
                }
            }

    fun getConfig(): JSONObject = root

    fun getModules(): Modules {
        val tabbar = root.optJSONArray("tabbar") ?: JSONArray()
        // A missing "tabbar" gives no modules, and entries that are not JSON objects are skipped.
        return Modules((0 until tabbar.length()).mapNotNull { tabbar.optJSONObject(it) })
    }

    /**
     * Zero or a negative indent gives the compact one-line form.
     */
    fun toJsonString(indentSpaces: Int): String =
        if (indentSpaces > 0) root.toString(indentSpaces) else root.toString()

    companion object {
        const val FILE_NAME = "app_config.json"

        @Volatile
        private var instance: AppConfig? = null

        @JvmStatic
        fun getInstance(): AppConfig = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            instance ?: AppConfig(
                ContextHolder.getInstance().context.assets.open(FILE_NAME).bufferedReader().use { it.readText() }
                    .replace("BASE_URL", URLHelper.getBaseUrl())
            ).also { instance = it }
        }
    }
}
