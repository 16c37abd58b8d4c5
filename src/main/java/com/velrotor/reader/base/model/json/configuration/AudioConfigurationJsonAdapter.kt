/*
 * Reads and writes AudioConfiguration with Moshi, mapping directory and file_name to two nullable
 * strings and the inherited extra key to a map of string keys to any values. fromJson collects the
 * fields first and builds the object from the two strings. It then assigns extra afterwards,
 * because extra is a property of the base class and not a constructor parameter. Unknown keys are
 * skipped and no key is required.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * class AudioConfiguration(
 *         @Json(name = "directory") val directory: String?,
 *         @Json(name = "file_name") val fileName: String?) : ExtraConfigurationItem()
 * ```
 */
public class AudioConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<AudioConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("directory", "file_name",
            "extra")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "directory")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "extra")

    override fun fromJson(reader: JsonReader): AudioConfiguration {
        var directory: String? = null
        var fileName: String? = null
        var extra: Map<String, Any>? = null
        // Tracks whether the extra key appeared at all, so an explicit null can be told apart from
        // an absent key.
        var extra_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    directory = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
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
        return AudioConfiguration(
                directory = directory,
                fileName = fileName
        ).apply {
            // If extra was absent, the value the object already holds is kept; if it was present,
            // even as null, it replaces that value.
            this.extra = if (extra_set) {extra} else {this.extra}
        }
    }

    override fun toJson(writer: JsonWriter, value: AudioConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directory")
        nullableStringAdapter.toJson(writer, value.directory)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.name("extra")
        nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    public override fun toString(): String {
        // 40 is the exact length of the result: 21 for the prefix, 18 for the name and 1 for the
        // parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("AudioConfiguration").append(')')
        }
    }
}
