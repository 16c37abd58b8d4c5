/*
 * Converts ExposeExternalBuyConfiguration to and from JSON with Moshi: link and webviewUrl as
 * nullable strings, webviewHeight as a non-null int, plus the inherited extra map. While reading,
 * a bit mask records whether webviewHeight appeared. When it did, the plain constructor is called
 * directly. When it did not, Kotlin's synthetic default-argument constructor is found by
 * reflection, cached, and called with the mask so that webviewHeight takes its declared default.
 * extra is assigned after construction in either case.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * class ExposeExternalBuyConfiguration(
 *         @Json(name = "link") val link: String?,
 *         @Json(name = "webviewUrl") val webviewUrl: String?,
 *         @Json(name = "webviewHeight") val webviewHeight: Int
 * ) : ExtraConfigurationItem()
 * ```
 */
@Suppress( "unused", "RedundantNullableReturnType", "NAME_SHADOWING" )
public class ExposeExternalBuyConfigurationJsonAdapter(moshi: Moshi) :
        JsonAdapter<ExposeExternalBuyConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("link", "webviewUrl",
            "webviewHeight", "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "link")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "webviewHeight")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "extra")

    @Volatile
    private var constructorRef: Constructor<ExposeExternalBuyConfiguration>? = null

    override fun fromJson(reader: JsonReader): ExposeExternalBuyConfiguration {
        var link: String? = null
        var webviewUrl: String? = null
        // 0 is a placeholder only: if webviewHeight stays absent, its mask bit is still set and
        // the default-argument constructor ignores this value.
        var webviewHeight: Int = 0
        // All bits set means every parameter would use its default; bit 2 belongs to
        // webviewHeight, the third constructor parameter, and is cleared when that key is read.
        var mask0 = -1
        var extra: Map<String, Any>? = null
        var extra_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    link = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    webviewUrl = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // Unlike link and webviewUrl, a null webviewHeight fails instead of being
                    // treated as absent.
                    webviewHeight = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("webviewHeight", "webviewHeight", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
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
        // Example: with webviewHeight present, mask0 becomes -1 and 0xfffffffb, which equals
        // 0xfffffffb, so the plain constructor runs; without it, mask0 stays -1 and the reflective
        // branch runs.
        return if (mask0 == 0xfffffffb.toInt()) {
            // Every defaulted parameter was present, so the plain constructor suffices.
            ExposeExternalBuyConfiguration(link, webviewUrl, webviewHeight)
        } else {
            val localConstructor: Constructor<ExposeExternalBuyConfiguration>? =
                    constructorRef
            if (localConstructor == null) {
                // The parameter types must match the synthetic constructor: the three fields, then
                // the int mask, then the marker type, which is passed as null.
                val constructor =
                        ExposeExternalBuyConfiguration::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
                constructor.newInstance(link, webviewUrl, webviewHeight, mask0, null)
            } else {
                localConstructor.newInstance(link, webviewUrl, webviewHeight, mask0, null)
            }
        } .apply {
            this.extra = if (extra_set) {extra} else {this.extra}
        }
    }

    override fun toJson(writer: JsonWriter, value: ExposeExternalBuyConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("webviewUrl")
        nullableStringAdapter.toJson(writer, value.webviewUrl)
        writer.name("webviewHeight")
        intAdapter.toJson(writer, value.webviewHeight)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    public override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("ExposeExternalBuyConfiguration").append(')')
        }
    }
}
