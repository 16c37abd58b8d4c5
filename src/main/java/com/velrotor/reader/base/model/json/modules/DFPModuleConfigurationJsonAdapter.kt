/*
 * Converts DFPModuleConfiguration objects to and from JSON with Moshi. The constructor fetches one
 * sub-adapter per value type, and both directions share them. fromJson matches each key against
 * the options table, reads its value into a local variable, then builds the object from four
 * constructor values and copies the rest in with apply. Non-null fields reject an explicit JSON
 * null but keep the object's default when the key is missing. Nullable fields record whether the
 * key was present, so an explicit null replaces the default and an absent key does not.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only during construction to resolve the sub-adapters and is not
 * stored.
 */
class DFPModuleConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DFPModuleConfiguration>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson use those
   * positions, so "extra" is 4 and "type" is 24. Inserting or reordering a name here means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "adUnitId",
      "templateId",
      "adHeight",
      "adWidth",
      "extra",
      "fillContainer",
      "hideOnPhone",
      "hideOnTablet",
      "leftMargin",
      "marginAboveTitle",
      "marginBelowTitle",
      "moduleBackgroundColor",
      "moduleItemBackgroundColor",
      "moduleItemHeadlineColor",
      "moduleItemHeadlineFont",
      "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor",
      "moduleItemSubheadlineFont",
      "moduleItemSubheadlineSize",
      "moduleTitle",
      "moduleTitleColor",
      "moduleTitleFont",
      "moduleTitleSize",
      "numberOfRows",
      "type")

  /**
   * One adapter serves every String? property; the trailing name argument labels the lookup and
   * does not limit which fields use it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "adUnitId")

  /**
   * javaObjectType selects the boxed Integer type, so this adapter can read and write null.
   * Int::class.java would resolve the primitive int adapter instead.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "adHeight")

  /**
   * Both the key and value types are wildcard subtypes of Any, so the map is read with whatever
   * types Moshi picks for plain JSON.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
      Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Although typed non-null, its fromJson result is still null-checked at every use, because a
   * JSON null must be turned into an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "fillContainer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "leftMargin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * 44 is the exact length of the result: 21 characters for the prefix, 22 for the class name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DFPModuleConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): DFPModuleConfiguration {
    // A null local here means "not read yet". For the non-null fields it can only mean the key was
    // absent.
    var adUnitId: String? = null
    var templateId: String? = null
    var adHeight: Int? = null
    var adWidth: Int? = null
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
    reader.beginObject()
    // For nullable fields, null cannot tell "absent" from "explicit null", so each such field gets
    // a flag that is set only when its key is read.
    var extraSet = false
    var moduleBackgroundColorSet = false
    var moduleItemBackgroundColorSet = false
    var moduleItemHeadlineColorSet = false
    var moduleItemHeadlineFontSet = false
    var moduleItemHeadlineSizeSet = false
    var moduleItemSubheadlineColorSet = false
    var moduleItemSubheadlineFontSet = false
    var moduleItemSubheadlineSizeSet = false
    var moduleTitleSet = false
    var typeSet = false
    while (reader.hasNext()) {
      // If a key appears twice, its branch runs twice and the later value wins.
      when (reader.selectName(options)) {
        // These four go straight into the constructor, so an absent key and an explicit null both
        // pass null.
        0 -> adUnitId = nullableStringAdapter.fromJson(reader)
        1 -> templateId = nullableStringAdapter.fromJson(reader)
        2 -> adHeight = nullableIntAdapter.fromJson(reader)
        3 -> adWidth = nullableIntAdapter.fromJson(reader)
        4 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // An explicit JSON null throws a JsonDataException naming the field and the reader's path,
        // instead of silently keeping the default.
        5 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        6 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        7 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        8 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        9 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        10 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        11 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        12 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        13 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        14 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        15 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        16 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        17 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        18 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        19 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        // Unlike the other colour and font keys, the title colour and font use the non-null
        // adapter, so null is an error here.
        20 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        21 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        22 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        23 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        24 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown keys return -1. Skipping both the name and its value keeps the reader
          // positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Only these four values are constructor parameters. Every other property is assigned after
    // construction, so each one keeps its default unless the JSON supplied it.
    return DFPModuleConfiguration(
        adUnitId = adUnitId,
        templateId = templateId,
        adHeight = adHeight,
        adWidth = adWidth
    ).apply {
        // {"extra": null} sets extra to null, while {} leaves the default in place.
        this.extra = if (extraSet) extra else this.extra
        // A null local can only mean the key was absent, because an explicit null already threw.
        // So `?:` keeps the default exactly in that case.
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
        // The flag, not the value, picks the branch. This lets an explicit null clear a default
        // colour.
        this.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else
            this.moduleBackgroundColor
        this.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor
            else this.moduleItemBackgroundColor
        this.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else
            this.moduleItemHeadlineColor
        this.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else
            this.moduleItemHeadlineFont
        this.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else
            this.moduleItemHeadlineSize
        this.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet)
            moduleItemSubheadlineColor else this.moduleItemSubheadlineColor
        this.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet)
            moduleItemSubheadlineFont else this.moduleItemSubheadlineFont
        this.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet)
            moduleItemSubheadlineSize else this.moduleItemSubheadlineSize
        this.moduleTitle = if (moduleTitleSet) moduleTitle else this.moduleTitle
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        this.type = if (typeSet) type else this.type
        }
  }

  /**
   * A null root value is rejected here. Callers that need to write null must use the nullSafe
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: DFPModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, in the same order as the options table, whatever its value.
    // Nullable ones go through nullable adapters, so a null is handed to the writer as a JSON
    // null.
    writer.beginObject()
    writer.name("adUnitId")
    nullableStringAdapter.toJson(writer, value_.adUnitId)
    writer.name("templateId")
    nullableStringAdapter.toJson(writer, value_.templateId)
    writer.name("adHeight")
    nullableIntAdapter.toJson(writer, value_.adHeight)
    writer.name("adWidth")
    nullableIntAdapter.toJson(writer, value_.adWidth)
    writer.name("extra")
    nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
    writer.name("fillContainer")
    // These properties are non-null Kotlin types, so the non-null adapters never receive null from
    // this object.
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
}
