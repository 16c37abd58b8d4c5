/*
 * Converts ArchiveTeaserModuleConfiguration to and from JSON objects through Moshi. The
 * constructor fetches one delegate adapter per value kind, and each delegate is shared by several
 * keys. fromJson matches each key against a fixed name table, reads it with the matching delegate,
 * then builds the object from years and deviation_days and overwrites the other properties only
 * where the input supplied them. Non-null properties reject an explicit JSON null with an
 * exception, while nullable ones record presence in a separate flag so that an explicit null can
 * replace a default. toJson writes the keys in the same order as the name table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArchiveTeaserModuleConfigurationJsonAdapter(moshi: Moshi
) : JsonAdapter<ArchiveTeaserModuleConfiguration>() {

  /**
   * The position of each name here is the branch number that selectName returns in fromJson, so
   * inserting or reordering a name requires renumbering those branches; for example "extra" sits
   * at index 2 and is handled by branch 2.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("years", "deviation_days", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
      "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
      "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor",
      "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

  /**
   * This adapter is shared by years, deviation_days, type and every nullable color, font and title
   * key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "years")

  /**
   * Both type arguments are wildcard subtypes of Any, so "extra" accepts a JSON object with any
   * values, and the key may also be null.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * This adapter is used for fillContainer, hideOnPhone and hideOnTablet; fromJson treats a null
   * read through it as an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fillContainer")

  /**
   * This adapter is shared by leftMargin, both title margins, moduleTitleSize and numberOfRows,
   * and every one of them rejects null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "leftMargin")

  /**
   * javaObjectType requests the boxed Integer type, so the headline and subheadline sizes can hold
   * null, unlike values read through intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * This adapter is used only for moduleTitleColor and moduleTitleFont, which fail on an explicit
   * null even though the local variables are nullable.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Each local stays null until its key is read. A null local for a non-null property therefore
   * means only that the key was absent, because an explicit null throws. For nullable properties
   * null is ambiguous, which is why the _set flags exist.
   */
  override fun fromJson(reader: JsonReader): ArchiveTeaserModuleConfiguration {
    var years: String? = null
    var deviation_days: String? = null
    var extra: Map<*, *>? = null
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleItemBackgroundColor: String? = null
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineSize: Int? = null
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineSize: Int? = null
    var moduleTitle: String? = null
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    // These flags separate "key absent" from "key present with null" for properties whose values
    // may legitimately be null.
    var extra_set = false
    var moduleBackgroundColor_set = false
    var moduleItemBackgroundColor_set = false
    var moduleItemHeadlineColor_set = false
    var moduleItemHeadlineFont_set = false
    var moduleItemHeadlineSize_set = false
    var moduleItemSubheadlineColor_set = false
    var moduleItemSubheadlineFont_set = false
    var moduleItemSubheadlineSize_set = false
    var moduleTitle_set = false
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for a name outside the table.
      when (reader.selectName(options)) {
        0 -> {
          // years and deviation_days have no flag because they go straight into the constructor,
          // so an absent key and an explicit null both yield null.
          years = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          deviation_days = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          // The flag is set even when the value read is null, so a JSON null for extra later
          // replaces the default.
          extra_set = true
        }
        3 -> {
          // If the value read is null, Util.unexpectedNull builds an exception naming the
          // property, the JSON key and the reader position, and parsing stops.
          fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
              "fillContainer", reader)
        }
        4 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
              "hideOnPhone", reader)
        }
        5 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
              "hideOnTablet", reader)
        }
        6 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
              "leftMargin", reader)
        }
        7 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
              "marginAboveTitle", reader)
        }
        8 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
              "marginBelowTitle", reader)
        }
        9 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColor_set = true
        }
        10 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColor_set = true
        }
        11 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColor_set = true
        }
        12 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFont_set = true
        }
        13 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSize_set = true
        }
        14 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColor_set = true
        }
        15 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFont_set = true
        }
        16 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSize_set = true
        }
        17 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitle_set = true
        }
        18 -> {
          // Although stringAdapter is declared non-null, the elvis check still catches a JSON null
          // and turns it into an error.
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
              "moduleTitleColor", reader)
        }
        19 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
              "moduleTitleFont", reader)
        }
        20 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
              "moduleTitleSize", reader)
        }
        21 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
              "numberOfRows", reader)
        }
        22 -> {
          // type follows the same flag pattern as the other nullable strings; a literal null here
          // overrides any default.
          type = nullableStringAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // endObject must follow the loop; it consumes the closing brace so that a caller reading an
    // enclosing array or object continues from the correct position.
    reader.endObject()
    // Only years and deviationDays are passed to the constructor. Every other property keeps the
    // class default unless one of the assignments below replaces it. For example, {"years":"2020"}
    // produces an object with years "2020" and all remaining values at their defaults.
    val result = ArchiveTeaserModuleConfiguration(
        years = years,
        deviationDays = deviation_days
    )
    // With the key present but null, extra_set is true and extra becomes null. With the key
    // absent, the constructor's default value is kept.
    result.extra = if (extra_set) extra else result.extra
    // For non-null properties the elvis fallback is enough. An absent fillContainer leaves the
    // local null, so result.fillContainer keeps its default; any value that was read wins.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // The flag rather than the value decides here, so {"moduleBackgroundColor":null} clears the
    // color, while omitting the key keeps the default.
    result.moduleBackgroundColor = if (moduleBackgroundColor_set) moduleBackgroundColor
        else result.moduleBackgroundColor
    result.moduleItemBackgroundColor = if (moduleItemBackgroundColor_set) moduleItemBackgroundColor
        else result.moduleItemBackgroundColor
    result.moduleItemHeadlineColor = if (moduleItemHeadlineColor_set) moduleItemHeadlineColor
        else result.moduleItemHeadlineColor
    result.moduleItemHeadlineFont = if (moduleItemHeadlineFont_set) moduleItemHeadlineFont
        else result.moduleItemHeadlineFont
    result.moduleItemHeadlineSize = if (moduleItemHeadlineSize_set) moduleItemHeadlineSize
        else result.moduleItemHeadlineSize
    result.moduleItemSubheadlineColor = if (moduleItemSubheadlineColor_set) moduleItemSubheadlineColor
        else result.moduleItemSubheadlineColor
    result.moduleItemSubheadlineFont = if (moduleItemSubheadlineFont_set) moduleItemSubheadlineFont
        else result.moduleItemSubheadlineFont
    result.moduleItemSubheadlineSize = if (moduleItemSubheadlineSize_set) moduleItemSubheadlineSize
        else result.moduleItemSubheadlineSize
    result.moduleTitle = if (moduleTitle_set) moduleTitle else result.moduleTitle
    // moduleTitleColor is null only when the key was absent, because a JSON null already threw in
    // branch 18.
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (type_set) type else result.type
    return result
  }

  /**
   * A null value is rejected outright rather than written as JSON null, so callers needing null
   * support must wrap the adapter.
   */
  override fun toJson(writer: JsonWriter, value_: ArchiveTeaserModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("years")
    nullableStringAdapter.toJson(writer, value_.years)
    // The JSON key stays "deviation_days" while the property is deviationDays, matching the name
    // read in branch 1.
    writer.name("deviation_days")
    nullableStringAdapter.toJson(writer, value_.deviationDays)
    writer.name("extra")
    // extra is written through the wildcard map adapter, so its nested values are serialized by
    // whatever adapters Moshi resolves for their runtime types.
    nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
    writer.name("fillContainer")
    booleanAdapter.toJson(writer, value_.fillContainer)
    writer.name("hideOnPhone")
    booleanAdapter.toJson(writer, value_.hideOnPhone)
    writer.name("hideOnTablet")
    booleanAdapter.toJson(writer, value_.hideOnTablet)
    writer.name("leftMargin")
    intAdapter.toJson(writer, value_.leftMargin)
    writer.name("marginAboveTitle")
    intAdapter.toJson(writer, value_.marginAboveTitle)
    writer.name("marginBelowTitle")
    intAdapter.toJson(writer, value_.marginBelowTitle)
    writer.name("moduleBackgroundColor")
    nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
    writer.name("moduleItemBackgroundColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
    writer.name("moduleItemHeadlineColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
    writer.name("moduleItemHeadlineFont")
    nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
    writer.name("moduleItemHeadlineSize")
    nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
    writer.name("moduleItemSubheadlineColor")
    nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
    writer.name("moduleItemSubheadlineFont")
    nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
    writer.name("moduleItemSubheadlineSize")
    nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
    writer.name("moduleTitle")
    nullableStringAdapter.toJson(writer, value_.moduleTitle)
    writer.name("moduleTitleColor")
    stringAdapter.toJson(writer, value_.moduleTitleColor)
    writer.name("moduleTitleFont")
    stringAdapter.toJson(writer, value_.moduleTitleFont)
    writer.name("moduleTitleSize")
    intAdapter.toJson(writer, value_.moduleTitleSize)
    writer.name("numberOfRows")
    intAdapter.toJson(writer, value_.numberOfRows)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  /**
   * The 54 passed to buildString is only an initial capacity for the builder and does not limit
   * the resulting text.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ArchiveTeaserModuleConfiguration").append(')')
    }
}
