/*
 * Reads and writes PagesItemConfiguration as a JSON object. fromJson matches each key against the
 * options table, sends its value to the matching child adapter and skips unknown keys, then builds
 * the data class and sets the inherited extra property afterwards. toJson writes the same three
 * keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class PagesItemConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PagesItemConfiguration>() {
  /**
   * selectName returns the index in this list (title 0, modules 1, extra 2) or -1, so the order
   * must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "modules", "extra")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "pageBarTitle")

  private val nullableListOfModuleItemConfigurationAdapter:
      JsonAdapter<List<ModuleItemConfiguration>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ModuleItemConfiguration::class.java), emptySet(), "modules")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "extra")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PagesItemConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): PagesItemConfiguration {
    var pageBarTitle: String? = null
    var modules: List<ModuleItemConfiguration>? = null
    var extra: Map<String, Any>? = null
    // Tells an absent "extra" key apart from an explicit null, so a missing key leaves the
    // inherited default untouched.
    var extra_set = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pageBarTitle = nullableStringAdapter.fromJson(reader)
        1 -> modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
        // An explicit "extra": null still counts as set and overwrites the default with null.
        2 -> {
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
    // Missing keys simply stay null here, because both constructor parameters are nullable.
    val result = PagesItemConfiguration(
        pageBarTitle = pageBarTitle,
        modules = modules
    )
    // extra is not a constructor parameter, so it can only be assigned on the built instance.
    return result.apply {
      if (extra_set) {
        this.extra = extra
      }
    }
  }


  /**
   * A null top-level value is refused; callers that need nulls must use the nullSafe wrapper that
   * the message names.
   */
  override fun toJson(writer: JsonWriter, value_: PagesItemConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.pageBarTitle)
    writer.name("modules")
    nullableListOfModuleItemConfigurationAdapter.toJson(writer, value_.modules)
    // Names are always written, even for null values; whether a null pair appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("extra")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
