/*
 * Maps InfoButtonConfiguration to and from JSON with Moshi, with shortcutToTabbarType and icon as
 * nullable strings and the inherited extra map. fromJson reads fields in any order, skips unknown
 * keys and builds the data class from the two strings. It then applies extra separately, since the
 * constructor does not take it. toJson writes all three keys.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * @JsonClass(generateAdapter = true)
 * data class InfoButtonConfiguration (
 *         @Json(name = "shortcutToTabbarType")
 *         val shortcutToTabbarType: String?,
 *         @Json(name="icon")
 *         val icon: String?) : ExtraConfigurationItem()
 * ```
 */
public class InfoButtonConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<InfoButtonConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shortcutToTabbarType",
            "icon", "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "shortcutToTabbarType")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): InfoButtonConfiguration {
        var shortcutToTabbarType: String? = null
        var icon: String? = null
        var extra: Map<String, Any>? = null
        // Set when the extra key is present, even with a null value, so that an explicit null and
        // an absent key are handled differently below.
        var extra_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    shortcutToTabbarType = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                }
                2-> {
                    extra_set =  true
                    extra = nullableMapOfStringAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InfoButtonConfiguration(
                shortcutToTabbarType = shortcutToTabbarType,
                icon = icon
        ).apply {
            // An absent extra leaves the constructed object's own value in place; a present one,
            // including null, overwrites it.
            this.extra = if (extra_set) {extra} else {this.extra}
        }
    }

    /**
     * extra lives in the base class rather than the data class constructor, so it plays no part in
     * equals, yet it is still written here alongside the two strings.
     */
    override fun toJson(writer: JsonWriter, value: InfoButtonConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortcutToTabbarType")
        nullableStringAdapter.toJson(writer, value.shortcutToTabbarType)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    public override fun toString(): String {
        // 45 is the exact length of the result: 21 for the prefix, 23 for the name and 1 for the
        // parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("InfoButtonConfiguration").append(')')
        }
    }
}
