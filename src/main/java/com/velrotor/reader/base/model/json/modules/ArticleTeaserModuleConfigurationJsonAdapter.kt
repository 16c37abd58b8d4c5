/*
 * Converts ArticleTeaserModuleConfiguration objects to and from JSON through Moshi. The adapter is
 * built once from a Moshi instance and looks up one delegate adapter per value type; fromJson and
 * toJson then route each key through the matching delegate. While reading, it records which keys
 * appeared in two bit masks. mask0 chooses between the plain four-argument constructor and
 * Kotlin's synthetic defaults constructor, and mask1 decides which nullable properties get
 * overwritten after construction. The synthetic constructor is found by reflection the first time
 * it is needed and cached in a volatile field shared by all later calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Properties beyond the four constructor parameters are assigned after construction, so any
 * default the model class gives them survives whenever their key is absent from the JSON.
 */
class ArticleTeaserModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleTeaserModuleConfiguration>() {
  /**
   * Key order here defines the indexes returned by selectName in fromJson, so inserting or
   * reordering a name means renumbering every when branch to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("excludeNarratedArticles",
      "excludeNonNarratedArticles", "titles", "teaserLimit", "extra", "fillContainer",
      "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
      "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
      "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
      "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor",
      "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

  /**
   * Shared by every Boolean key, including fillContainer, hideOnPhone and hideOnTablet; fromJson
   * still guards each result with an unexpected-null error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "excludeNarratedArticles")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

  /**
   * Shared by teaserLimit, the three margins, moduleTitleSize and numberOfRows, each of which
   * rejects a null result.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "teaserLimit")

  /**
   * Wildcard key and value types let extra hold any JSON object shape, with nested values left as
   * whatever Moshi produces for untyped data.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter:
      JsonAdapter<Map<Any?, Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * Boxed Int type so that a JSON null passes through as null for the two subheadline and headline
   * size fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  /**
   * Non-null string adapter used for moduleTitleColor and moduleTitleFont, where a null result is
   * turned into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  @Volatile
  private var constructorRef: Constructor<ArticleTeaserModuleConfiguration>? = null

  /**
   * Capacity 54 is the exact built length: 21 characters of prefix, 32 of class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ArticleTeaserModuleConfiguration").append(')') }

  /**
   * Reads one JSON object: each known key is decoded into a local, unknown keys are skipped, and a
   * repeated key simply overwrites the earlier local. If any defaulted constructor argument is
   * missing, construction goes through the reflection path below.
   */
  override fun fromJson(reader: JsonReader): ArticleTeaserModuleConfiguration {
    // The primitive locals start as placeholders; whether they were really read is tracked by
    // mask0, not by their value.
    var excludeNarratedArticles: Boolean = false
    var excludeNonNarratedArticles: Boolean = false
    var titles: List<String>? = null
    var teaserLimit: Int = 0
    var extra: Map<Any?, Any?>? = null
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
    // mask0 starts with every bit set, and reading a constructor argument clears its bit (bit 0
    // excludeNarratedArticles, bit 1 excludeNonNarratedArticles, bit 3 teaserLimit). mask1 starts
    // clear and gains a bit for each nullable property key seen, even when its value is null.
    var mask0 = -1
    var mask1 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed whole, nested values included, so the reader stays aligned
          // on the next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for this key raises an error naming the key and the reader's
          // path instead of falling back to a default.
          excludeNarratedArticles = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "excludeNarratedArticles", "excludeNarratedArticles", reader)
          // 0xfffffffe clears only bit 0; the masks below clear bits 1 and 3 the same way.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          excludeNonNarratedArticles = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("excludeNonNarratedArticles", "excludeNonNarratedArticles", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // titles accepts null and touches neither mask.
        2 -> titles = nullableListOfStringAdapter.fromJson(reader)
        3 -> {
          teaserLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teaserLimit",
              "teaserLimit", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // Setting the mask1 bit lets an explicit JSON null replace the model's default, which a
          // plain elvis fallback could not express.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          mask1 = mask1 or 0x1
        }
        // These non-null-typed properties need no mask bit: the local is null only when the key
        // was absent, because a JSON null throws here.
        5 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "fillContainer", "fillContainer", reader)
        6 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
            "hideOnPhone", reader)
        7 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        8 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        9 -> marginAboveTitle = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        10 -> marginBelowTitle = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        11 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x4
        }
        12 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x8
        }
        13 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x10
        }
        14 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x20
        }
        15 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)



          mask1 = mask1 or 0x40
        }
        16 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x80
        }
        17 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x100
        }
        18 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)



          mask1 = mask1 or 0x200
        }
        19 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x400
        }
        // Like the Boolean and Int keys above, these two strings reject null, so a null local
        // later means the key was absent.
        20 -> moduleTitleColor = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
        21 -> moduleTitleFont = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
        22 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "moduleTitleSize", "moduleTitleSize", reader)
        23 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
            "numberOfRows", reader)
        24 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 or 0x2000
        }
      }
    }
    reader.endObject()
    // 0xfffffff4 has every bit set except 0, 1 and 3, meaning all three of those keys were read.
    // For example, a body with only excludeNarratedArticles and teaserLimit leaves mask0 at
    // 0xfffffff6: bit 1 is still set, so the reflection path runs.
    if (mask0 == 0xfffffff4.toInt()) {
      // Every constructor parameter with a default value was read, so call the constructor directly
      val result = ArticleTeaserModuleConfiguration(excludeNarratedArticles,
          excludeNonNarratedArticles,
          titles,
          teaserLimit)
      // For masked properties the value read wins even when it is null; without the bit, the
      // default set by the constructor is kept.
      result.extra = if (mask1.and(0x1) == 0) result.extra else extra
      // The elvis operator keeps the constructed default when the key was absent.
      result.fillContainer = fillContainer ?: result.fillContainer
      result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
      result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
      result.leftMargin = leftMargin ?: result.leftMargin
      result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
      result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
      result.moduleBackgroundColor = if (mask1.and(0x4) == 0) result.moduleBackgroundColor else moduleBackgroundColor
      result.moduleItemBackgroundColor = if (mask1.and(0x8) == 0) result.moduleItemBackgroundColor else moduleItemBackgroundColor
      result.moduleItemHeadlineColor = if (mask1.and(0x10) == 0) result.moduleItemHeadlineColor else moduleItemHeadlineColor
      result.moduleItemHeadlineFont = if (mask1.and(0x20) == 0) result.moduleItemHeadlineFont else moduleItemHeadlineFont
      result.moduleItemHeadlineSize = if (mask1.and(0x40) == 0) result.moduleItemHeadlineSize else moduleItemHeadlineSize
      result.moduleItemSubheadlineColor = if (mask1.and(0x80) == 0) result.moduleItemSubheadlineColor else moduleItemSubheadlineColor
      result.moduleItemSubheadlineFont = if (mask1.and(0x100) == 0) result.moduleItemSubheadlineFont else moduleItemSubheadlineFont
      result.moduleItemSubheadlineSize = if (mask1.and(0x200) == 0) result.moduleItemSubheadlineSize else moduleItemSubheadlineSize
      result.moduleTitle = if (mask1.and(0x400) == 0) result.moduleTitle else moduleTitle
      result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
      result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
      result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
      result.numberOfRows = numberOfRows ?: result.numberOfRows
      result.type = if (mask1.and(0x2000) == 0) result.type else type
      return result
    }

    // Reflection fallback to handle parameters that may be absent from the JSON.
    val constructor: Constructor<ArticleTeaserModuleConfiguration> = this.constructorRef ?:
        ArticleTeaserModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

    // The synthetic constructor takes the regular arguments, then mask0 as its defaults bitmask,
    // where a set bit selects the parameter's default, then a null marker. Placeholder locals
    // passed at set bits are ignored.
    val result = constructor.newInstance(excludeNarratedArticles,
        excludeNonNarratedArticles,
        titles,
        teaserLimit,
        mask0,
        null)
    // Same post-construction assignments as the direct path; a change to one block has to be
    // mirrored in the other.
    result.extra = if (mask1.and(0x1) == 0) result.extra else extra
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    result.moduleBackgroundColor = if (mask1.and(0x4) == 0) result.moduleBackgroundColor else moduleBackgroundColor
    result.moduleItemBackgroundColor = if (mask1.and(0x8) == 0) result.moduleItemBackgroundColor else moduleItemBackgroundColor
    result.moduleItemHeadlineColor = if (mask1.and(0x10) == 0) result.moduleItemHeadlineColor else moduleItemHeadlineColor
    result.moduleItemHeadlineFont = if (mask1.and(0x20) == 0) result.moduleItemHeadlineFont else moduleItemHeadlineFont
    result.moduleItemHeadlineSize = if (mask1.and(0x40) == 0) result.moduleItemHeadlineSize else moduleItemHeadlineSize
    result.moduleItemSubheadlineColor = if (mask1.and(0x80) == 0) result.moduleItemSubheadlineColor else moduleItemSubheadlineColor
    result.moduleItemSubheadlineFont = if (mask1.and(0x100) == 0) result.moduleItemSubheadlineFont else moduleItemSubheadlineFont
    result.moduleItemSubheadlineSize = if (mask1.and(0x200) == 0) result.moduleItemSubheadlineSize else moduleItemSubheadlineSize
    result.moduleTitle = if (mask1.and(0x400) == 0) result.moduleTitle else moduleTitle
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (mask1.and(0x2000) == 0) result.type else type
    return result
  }

  /**
   * Writes every key on each call, including nullable ones whose value is null. A null object
   * itself is rejected, so callers wanting null output wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ArticleTeaserModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, although reading matches by name,
    // not position.
    writer.beginObject()
    writer.name("excludeNarratedArticles")
    booleanAdapter.toJson(writer, value_.excludeNarratedArticles)
    writer.name("excludeNonNarratedArticles")
    booleanAdapter.toJson(writer, value_.excludeNonNarratedArticles)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value_.titles)
    writer.name("teaserLimit")
    intAdapter.toJson(writer, value_.teaserLimit)
    writer.name("extra")
    // The cast only changes the static type handed to the map adapter; nothing is converted at
    // runtime.
    @Suppress("UNCHECKED_CAST") nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra as Map<Any?, Any?>?)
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
}
