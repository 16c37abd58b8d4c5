/*
 * Converts TabbarConfiguration to and from a JSON object with a required "tabbar" list and an
 * optional "extra" map. fromJson fails if "tabbar" is missing or null, skips unknown keys, and
 * sets extra on the built object only when that key appeared. toJson writes both keys in order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TabbarConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TabbarConfiguration>() {
  /**
   * selectName maps "tabbar" to 0 and "extra" to 1, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tabbar", "extra")

  /**
   * This adapter is typed as a non-null list, so a JSON null comes back as null and is rejected in
   * fromJson.
   */
  private val listOfTabbarItemConfigurationAdapter:
      JsonAdapter<List<TabbarItemConfiguration>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TabbarItemConfiguration::class.java), emptySet(), "tabbarItems")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "extra")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TabbarConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): TabbarConfiguration {
    // Nullable only while parsing; the constructor call below checks that a value was found.
    var tabbarItems: List<TabbarItemConfiguration>? = null
    var extra: Map<String, Any>? = null
    var extra_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "tabbar": null fails right away, naming both the property and its JSON key.
        0 -> tabbarItems = listOfTabbarItemConfigurationAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tabbarItems", "tabbar", reader)
        1 -> {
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
    // A missing "tabbar" key fails after the whole object has been read, for example on {"extra":
    // {}}.
    val result = TabbarConfiguration(
        tabbarItems = tabbarItems ?: throw Util.missingProperty("tabbarItems", "tabbar", reader)
    )
    // extra is not a constructor parameter, so it is set afterwards, and only when the key was
    // present.
    return result.apply {
      if (extra_set) {
        this.extra = extra
      }
    }
  }


  /**
   * A null value is refused rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TabbarConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tabbar")
    listOfTabbarItemConfigurationAdapter.toJson(writer, value_.tabbarItems)
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
