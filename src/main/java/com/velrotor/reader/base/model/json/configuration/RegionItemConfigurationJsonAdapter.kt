/*
 * Converts RegionItemConfiguration to and from a JSON object. fromJson walks the object's keys
 * once, dispatching each to a typed child adapter by its index in the options table, and ignores
 * unknown keys. It then calls the constructor with whatever was found and sets the inherited extra
 * property afterwards. toJson writes all ten keys in the same order as the options table.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegionItemConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegionItemConfiguration>() {
  /**
   * The indices 0 to 9 returned by selectName follow this order exactly, so adding or moving a key
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "image_url", "title",
      "titles", "webViewUrl", "audio", "newestIssueMode", "backgroundColor", "exposeExternalBuy",
      "extra")

  /**
   * javaObjectType asks for the boxed Integer adapter, which can return null. The primitive int
   * type cannot hold a JSON null for id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * This single String adapter serves all five string fields: imageURL, regionTitle, webViewUrl,
   * newestIssueMode and backgroundColor.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageURL")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "listOfTitles")

  private val nullableAudioConfigurationAdapter: JsonAdapter<AudioConfiguration?> =
      moshi.adapter(AudioConfiguration::class.java, emptySet(), "audio")

  private val nullableExposeExternalBuyConfigurationAdapter:
      JsonAdapter<ExposeExternalBuyConfiguration?> =
      moshi.adapter(ExposeExternalBuyConfiguration::class.java, emptySet(), "exposeExternalBuy")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "extra")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RegionItemConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): RegionItemConfiguration {
    var id: Int? = null
    var imageURL: String? = null
    var regionTitle: String? = null
    var listOfTitles: List<String>? = null
    var webViewUrl: String? = null
    var audio: AudioConfiguration? = null
    var newestIssueMode: String? = null
    var backgroundColor: String? = null
    var exposeExternalBuy: ExposeExternalBuyConfiguration? = null
    var extra: Map<String, Any>? = null
    // Set only when the "extra" key appears, so a missing key keeps the inherited default while an
    // explicit null replaces it.
    var extra_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, each occurrence reassigns the variable, so the last value in the object
      // wins.
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> imageURL = nullableStringAdapter.fromJson(reader)
        2 -> regionTitle = nullableStringAdapter.fromJson(reader)
        3 -> listOfTitles = nullableListOfStringAdapter.fromJson(reader)
        4 -> webViewUrl = nullableStringAdapter.fromJson(reader)
        5 -> audio = nullableAudioConfigurationAdapter.fromJson(reader)
        6 -> newestIssueMode = nullableStringAdapter.fromJson(reader)
        7 -> backgroundColor = nullableStringAdapter.fromJson(reader)
        8 -> exposeExternalBuy = nullableExposeExternalBuyConfigurationAdapter.fromJson(reader)
        // The map adapter reads values of any JSON type, so nested objects and arrays under
        // "extra" are kept as generic maps and lists.
        9 -> {
          extra = nullableMapOfStringAnyAdapter.fromJson(reader)
          extra_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object {} yields an instance with all nine values null.
    val result = RegionItemConfiguration(
        id = id,
        imageURL = imageURL,
        regionTitle = regionTitle,
        listOfTitles = listOfTitles,
        webViewUrl = webViewUrl,
        audio = audio,
        newestIssueMode = newestIssueMode,
        backgroundColor = backgroundColor,
        exposeExternalBuy = exposeExternalBuy
    )
    // extra lives outside the constructor, so it is assigned on the finished instance and only
    // when the key was read.
    return result.apply {
      if (extra_set) {
        this.extra = extra
      }
    }
  }


  /**
   * Throws on a null value instead of writing a JSON null; use nullSafe to allow nulls.
   */
  override fun toJson(writer: JsonWriter, value_: RegionItemConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.imageURL)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.regionTitle)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value_.listOfTitles)
    writer.name("webViewUrl")
    nullableStringAdapter.toJson(writer, value_.webViewUrl)
    writer.name("audio")
    nullableAudioConfigurationAdapter.toJson(writer, value_.audio)
    writer.name("newestIssueMode")
    nullableStringAdapter.toJson(writer, value_.newestIssueMode)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("exposeExternalBuy")
    nullableExposeExternalBuyConfigurationAdapter.toJson(writer, value_.exposeExternalBuy)
    // The inherited extra map is written last, after the nine constructor fields.
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
