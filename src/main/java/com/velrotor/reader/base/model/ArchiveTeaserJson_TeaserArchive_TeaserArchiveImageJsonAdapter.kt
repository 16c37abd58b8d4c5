/*
 * Converts between TeaserArchiveImage values and JSON objects that carry three string fields: url,
 * width and height. fromJson accepts the keys in any order and skips unknown names. It builds the
 * image only after the object closes. toJson writes the same three keys in a fixed order, and one
 * shared string adapter serves every field in both directions.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage].
 */
@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "FunctionName", "REDUNDANT_PROJECTION")
public class ArchiveTeaserJson_TeaserArchive_TeaserArchiveImageJsonAdapter(moshi:
    Moshi) : JsonAdapter<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>() {
  /**
   * selectName returns a name's position in this list, so the order here must match the when
   * branches below: url is 0, width is 1 and height is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage").append(')') }

  public override fun fromJson(reader: JsonReader): ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage {
    var url: String? = null
    var width: String? = null
    var height: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null fails at once. For example, "width": null
        // throws here, while a width key that never appears fails only after endObject.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> width = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        2 -> height = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
            "height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local that is still null means its key never appeared. If a key appears twice, the last
    // value read wins, because each branch simply reassigns.
    return ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("width")
    stringAdapter.toJson(writer, value_.width)
    writer.name("height")
    stringAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
