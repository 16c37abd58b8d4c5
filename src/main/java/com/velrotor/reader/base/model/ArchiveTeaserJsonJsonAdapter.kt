/*
 * Reads and writes an ArchiveTeaserJson as a JSON object with the keys "years" and "items",
 * handing each value to a list adapter taken from the Moshi instance passed to the constructor.
 * Reading keeps both values in nullable locals and skips unknown keys. It builds the object only
 * after the closing brace, so a missing key fails there while an explicit null fails at once.
 * Writing emits both keys in a fixed order.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArchiveTeaserJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveTeaserJson>() {
    /**
     * selectName returns a position in this list, so the order here must stay matched to the 0 and
     * 1 branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("years", "items")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "years")

    private val listOfNullableTeaserArchiveAdapter: JsonAdapter<List<ArchiveTeaserJson.TeaserArchive?>>
        = moshi.adapter(Types.newParameterizedType(List::class.java, ArchiveTeaserJson.TeaserArchive::class.java), emptySet(), "items")

    override fun fromJson(reader: JsonReader): ArchiveTeaserJson {
        var years: List<String>? = null
        var items: List<ArchiveTeaserJson.TeaserArchive?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    years = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("years", "years", reader)
                }
                1 -> {
                    items = listOfNullableTeaserArchiveAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // An unknown key such as "total" yields -1, and its name and whole value are
                    // dropped, even when that value is a nested object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArchiveTeaserJson(years = years ?: throw Util.missingProperty("years", "years", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ArchiveTeaserJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("years")
        listOfStringAdapter.toJson(writer, value_.years)
        writer.name("items")
        listOfNullableTeaserArchiveAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ArchiveTeaserJson").append(')')
        }
}
