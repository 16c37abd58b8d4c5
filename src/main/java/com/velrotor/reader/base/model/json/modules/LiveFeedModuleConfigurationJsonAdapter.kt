/*
 * Converts LiveFeedModuleConfiguration to and from JSON with Moshi, handing each value to a
 * per-type delegate adapter looked up once at construction. Reading collects values into locals
 * keyed by each name's option index. It then builds the object from five constructor values and
 * overwrites the remaining mutable properties only where the JSON supplied them, so missing keys
 * keep the object's own initial values. Writing emits all twenty-six names in the same order as
 * the options list. All parse state lives in locals of fromJson, so no state carries over between
 * calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only here, to resolve the delegate adapters held in the fields below.
 */
class LiveFeedModuleConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<LiveFeedModuleConfiguration>() {
  /**
   * Each name's position is the index selectName returns, so the numbered branches in fromJson
   * depend on this order; inserting a name shifts every later branch. The JSON key rss_url maps to
   * the property rssUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "disableImages", "openItemsExternally", "rss_url", "shouldValidateUser", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

  /**
   * The trailing string only labels the lookup; this one adapter serves every nullable String
   * property, not just category.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "category")

  /**
   * The boxed object type lets a JSON null come back as null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "disableImages")

  /**
   * Wildcard key and value types let any JSON object be read into extra without a declared shape.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Non-null delegate; a null result is turned into an error by the unexpectedNull checks in
   * fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftMargin")

  /**
   * Boxed Int, so the two size properties read with it accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

  /**
   * Properties fall into three kinds: the five constructor arguments, passed as read and null when
   * absent; non-null properties, where absence keeps the initial value and an explicit null
   * throws; and nullable properties paired with a Set flag, where an explicit null replaces the
   * initial value and absence keeps it.
   */
  override fun fromJson(reader: JsonReader): LiveFeedModuleConfiguration {
    reader.beginObject()
    var category: String? = null
    var disableImages: Boolean? = null
    var rssUrl: String? = null
    var openItemsExternally: Boolean? = null
    var shouldValidateUser: Boolean? = null
    var extra: Map<*, *>? = null
    // A Set flag tells an absent key apart from an explicit JSON null, which a plain null local
    // cannot.
    var extraSet: Boolean = false
    var fillContainer: Boolean? = null
    var hideOnPhone: Boolean? = null
    var hideOnTablet: Boolean? = null
    var leftMargin: Int? = null
    var marginAboveTitle: Int? = null
    var marginBelowTitle: Int? = null
    var moduleBackgroundColor: String? = null
    var moduleBackgroundColorSet: Boolean = false
    var moduleItemBackgroundColor: String? = null
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemHeadlineColor: String? = null
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineFont: String? = null
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineSize: Int? = null
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemSubheadlineColor: String? = null
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineFont: String? = null
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineSize: Int? = null
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleTitle: String? = null
    var moduleTitleSet: Boolean = false
    var moduleTitleColor: String? = null
    var moduleTitleFont: String? = null
    var moduleTitleSize: Int? = null
    var numberOfRows: Int? = null
    var type: String? = null
    var typeSet: Boolean = false
    // Example: for {"moduleTitle": null, "leftMargin": 8}, branch 20 stores null and sets
    // moduleTitleSet, and branch 9 stores 8; after the loop moduleTitle becomes null, leftMargin
    // becomes 8, and every other non-constructor property keeps its initial value.
    while (reader.hasNext()) {
      // A repeated key simply reassigns its local, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> category = nullableStringAdapter.fromJson(reader)
        1 -> disableImages = nullableBooleanAdapter.fromJson(reader)
        2 -> openItemsExternally = nullableBooleanAdapter.fromJson(reader)
        3 -> rssUrl = nullableStringAdapter.fromJson(reader)
        4 -> shouldValidateUser = nullableBooleanAdapter.fromJson(reader)
        5 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // An explicit null for a non-null property fails with a JsonDataException naming the
        // property and the reader's path rather than silently keeping the initial value.
        6 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        7 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        8 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        9 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        10 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        11 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        12 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        13 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        14 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        15 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        16 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        17 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        18 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        19 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        20 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        21 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        22 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        23 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
        24 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        25 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so the name and then its value are both
          // skipped to keep the reader aligned with the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only these five values go through the constructor, so an absent key passes null for them
    // rather than any default the constructor may declare.
    val result = LiveFeedModuleConfiguration(
        category = category,
        disableImages = disableImages,
        openItemsExternally = openItemsExternally,
        rssUrl = rssUrl,
        shouldValidateUser = shouldValidateUser
    )
    // The else branch reads back what the freshly constructed object already holds, leaving its
    // initial value unchanged.
    result.extra = if (extraSet) extra else result.extra
    // Elvis keeps the initial value when the key was absent; an explicit null never gets here
    // because the loop already threw.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // Unlike the elvis lines, a Set flag lets an explicit JSON null overwrite a non-null initial
    // value.
    result.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else result.moduleBackgroundColor
    result.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else result.moduleItemBackgroundColor
    result.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else result.moduleItemHeadlineColor
    result.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else result.moduleItemHeadlineFont
    result.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else result.moduleItemHeadlineSize
    result.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else result.moduleItemSubheadlineColor
    result.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else result.moduleItemSubheadlineFont
    result.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else result.moduleItemSubheadlineSize
    result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (typeSet) type else result.type
    return result
  }

  /**
   * The parameter is nullable only to match JsonAdapter's signature; a null value is rejected
   * instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LiveFeedModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether null entries appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("disableImages")
    nullableBooleanAdapter.toJson(writer, value_.disableImages)
    writer.name("openItemsExternally")
    nullableBooleanAdapter.toJson(writer, value_.openItemsExternally)
    writer.name("rss_url")
    nullableStringAdapter.toJson(writer, value_.rssUrl)
    writer.name("shouldValidateUser")
    nullableBooleanAdapter.toJson(writer, value_.shouldValidateUser)
    writer.name("extra")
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
   * The capacity of 49 is exactly the output length: 21 characters for the prefix, 27 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = StringBuilder(49).append("GeneratedJsonAdapter(").append("LiveFeedModuleConfiguration").append(')').toString()
}
