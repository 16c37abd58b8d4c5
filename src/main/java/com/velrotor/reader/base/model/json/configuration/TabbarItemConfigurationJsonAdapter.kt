/*
 * Converts TabbarItemConfiguration to and from JSON through Moshi. One delegate adapter per field
 * type is resolved from the Moshi instance at construction and shared by fromJson and toJson.
 * fromJson reads keys into local variables by their index in options, builds the data class, then
 * sets the inherited extra map, which the constructor does not take. toJson writes all eleven keys
 * in a fixed order, using the same delegates.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@Suppress("unused")
class TabbarItemConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TabbarItemConfiguration>() {

    /**
     * selectName returns the position in this list, so the order must match the when branches in
     * fromJson: "tabbar_id" gives 6. Inserting a name here shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "pages",
        "regions",
        "modules",
        "infoButton",
        "tabbar_icon",
        "tabbar_id",
        "url",
        "tabbar_title",
        "show_in_menu",
        "extra"
    )
    /**
     * The last argument is the property name Moshi reports in errors; this non-null adapter is
     * used only for "type".
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableListOfPagesItemConfigurationAdapter: JsonAdapter<List<PagesItemConfiguration>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PagesItemConfiguration::class.java
            ), emptySet(), "pages")
    private val nullableListOfRegionItemConfigurationAdapter: JsonAdapter<List<RegionItemConfiguration>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RegionItemConfiguration::class.java
            ), emptySet(), "region")
    private val nullableListOfModuleItemConfigurationAdapter: JsonAdapter<List<ModuleItemConfiguration>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ModuleItemConfiguration::class.java
            ), emptySet(), "modules")
    private val nullableInfoButtonConfigurationAdapter: JsonAdapter<InfoButtonConfiguration?> =
        moshi.adapter(InfoButtonConfiguration::class.java, emptySet(), "infoButton")
    /**
     * Shared by tabbar_icon, url and tabbar_title, since all three are String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tabbarIcon")
    /**
     * javaObjectType selects the boxed Integer, so a JSON null can map to a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "tabbarId")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "show_in_menu")
    /**
     * Reads any nested JSON under "extra" into a map keyed by String.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java, Any::class.java
            ),
            emptySet(),
            "extra"
        )

    override fun toString(): String = "GeneratedJsonAdapter(" + "TabbarItemConfiguration" + ')'

    override fun fromJson(reader: JsonReader): TabbarItemConfiguration {
        var type: String? = null
        var pages: List<PagesItemConfiguration>? = null
        var region: List<RegionItemConfiguration>? = null
        var modules: List<ModuleItemConfiguration>? = null
        var infoButton: InfoButtonConfiguration? = null
        var tabbarIcon: String? = null
        var tabbarId: Int? = null
        var url: String? = null
        var tabbarTitle: String? = null
        // Starts at true to match the constructor default, so an object without "show_in_menu"
        // yields true.
        var showInMenu = true
        var extra: Map<String, Any>? = null
        // Tells an absent "extra" key apart from one that is present with a null value.
        var extraSet = false

        reader.beginObject()

        while (reader.hasNext()) {
            // Returns -1 for any name not in options.
            when (reader.selectName(options)) {
                // An explicit null for "type" fails here; a missing key is only caught when the
                // object is built.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader
                )
                1 -> pages = nullableListOfPagesItemConfigurationAdapter.fromJson(reader)
                2 -> region = nullableListOfRegionItemConfigurationAdapter.fromJson(reader)
                3 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
                4 -> infoButton = nullableInfoButtonConfigurationAdapter.fromJson(reader)
                5 -> tabbarIcon = nullableStringAdapter.fromJson(reader)
                6 -> tabbarId = nullableIntAdapter.fromJson(reader)
                7 -> url = nullableStringAdapter.fromJson(reader)
                8 -> tabbarTitle = nullableStringAdapter.fromJson(reader)
                // A present show_in_menu must be a boolean; null is rejected instead of falling
                // back to true.
                9 -> showInMenu = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "show_in_menu", "show_in_menu", reader
                )
                10 -> {
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects included, so the next
                    // hasNext sees the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If "type" never appeared, this throws after the whole object has been read.
        val result = TabbarItemConfiguration(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            pages = pages,
            region = region,
            modules = modules,
            infoButton = infoButton,
            tabbarIcon = tabbarIcon,
            tabbarId = tabbarId,
            url = url,
            tabbarTitle = tabbarTitle,
            show_in_menu = showInMenu
        )

        // An explicit "extra" key (even when null) replaces the default value
        result.extra = if (extraSet) extra else result.extra

        // If "extra" was absent, result.extra keeps whatever ExtraConfigurationItem set.
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TabbarItemConfiguration?) {
        // Null values need the nullSafe() wrapper, which handles null before calling here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("pages")
        nullableListOfPagesItemConfigurationAdapter.toJson(writer, value_.pages)

        // The region property is written under "regions", the same key fromJson reads.
        writer.name("regions")
        nullableListOfRegionItemConfigurationAdapter.toJson(writer, value_.region)

        writer.name("modules")
        nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)

        writer.name("infoButton")
        nullableInfoButtonConfigurationAdapter.toJson(writer, value_.infoButton)

        writer.name("tabbar_icon")
        nullableStringAdapter.toJson(writer, value_.tabbarIcon)

        writer.name("tabbar_id")
        nullableIntAdapter.toJson(writer, value_.tabbarId)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)

        writer.name("tabbar_title")
        nullableStringAdapter.toJson(writer, value_.tabbarTitle)

        writer.name("show_in_menu")
        booleanAdapter.toJson(writer, value_.show_in_menu)

        // Writes the inherited extra map, so what fromJson read under "extra" is written back
        // under the same key.
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)

        writer.endObject()
    }
}
