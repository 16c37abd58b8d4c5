/*
 * Converts YoutubeModuleConfiguration objects to and from JSON objects with Moshi, handing each
 * value to a per-type adapter taken from the Moshi instance when the adapter is built. Reading
 * matches each key against a fixed name table and collects values into locals. It then builds the
 * object through a constructor that takes only "limit" and assigns every other property
 * afterwards, keeping the constructed value for any key that was absent. Writing emits all
 * twenty-two keys in one fixed order. The only state kept between calls is the lazily cached
 * reflective constructor.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YoutubeModuleConfigurationJsonAdapter(
        moshi: Moshi
) : JsonAdapter<YoutubeModuleConfiguration>() {
  /**
   * Filled on the first read that lacks "limit" and reused afterwards; being volatile, a
   * constructor stored by one thread is visible to others, and a race only repeats the same
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches in fromJson: "limit" is 0 and "type" is 21; inserting or reordering a name shifts
   * every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("limit", "extra",
      "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
      "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Primitive Int adapter, also used for leftMargin, marginAboveTitle, marginBelowTitle,
   * moduleTitleSize and numberOfRows, all of which reject a JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "limit")

  /**
   * Requests a Map whose key and value types are wildcards bounded by Any, so any JSON object can
   * be held; a JSON null is stored as null.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Shared by fillContainer, hideOnPhone and hideOnTablet.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "fillContainer")

  /**
   * Same String type as stringAdapter below; the two differ only in whether the read site accepts
   * a null result.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "moduleBackgroundColor")

  /**
   * Boxed Int, so a JSON null comes back as null instead of failing; used for the two item size
   * fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "moduleItemHeadlineSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "moduleTitleColor")

  /**
   * Capacity 48 fits the result exactly: 21 characters of "GeneratedJsonAdapter(", 26 of the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("YoutubeModuleConfiguration").append(')')
  }

  /**
   * Keys may come in any order; if a key repeats, its last value wins because each branch
   * overwrites its local.
   */
  override fun fromJson(reader: JsonReader): YoutubeModuleConfiguration {
    // Stays 0 when the key is absent; that 0 is then only a placeholder, since the set mask bit
    // makes the constructor use its own default.
    var limit: Int = 0
    // Bit 0 is cleared once "limit" has been read.
    var mask0 = -1
    // extraSet separates an explicit JSON null, which overwrites the constructed value, from a
    // missing key, which keeps it.
    var extra: Map<*, *>? = null
    var extraSet: Boolean = false
    // For fields that cannot be null, a null local alone marks the key as absent, because a JSON
    // null for them throws during reading.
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

    // Each nullable field needs its own flag, since null is a valid value for it and cannot also
    // mean "not seen".
    var moduleBackgroundColorSet: Boolean = false
    var moduleItemBackgroundColorSet: Boolean = false
    var moduleItemHeadlineColorSet: Boolean = false
    var moduleItemHeadlineFontSet: Boolean = false
    var moduleItemHeadlineSizeSet: Boolean = false
    var moduleItemSubheadlineColorSet: Boolean = false
    var moduleItemSubheadlineFontSet: Boolean = false
    var moduleItemSubheadlineSizeSet: Boolean = false
    var moduleTitleSet: Boolean = false
    var typeSet: Boolean = false
    // Fails unless the next token begins a JSON object.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // A JSON null for a non-null Boolean is reported with the property and JSON names instead
        // of being stored.
        2 -> fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer",
            "fillContainer", reader)
        3 -> hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone",
            "hideOnPhone", reader)
        4 -> hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet",
            "hideOnTablet", reader)
        5 -> leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
            "leftMargin", reader)
        6 -> marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
            "marginAboveTitle", reader)
        7 -> marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
            "marginBelowTitle", reader)
        // The flag is set even when the value read is null, so "moduleBackgroundColor": null
        // clears the property after construction.
        8 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        9 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        10 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        11 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        12 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        13 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        14 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        15 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        16 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        // Read through the String adapter but treated as required non-null, unlike the nullable
        // strings above.
        17 -> moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "moduleTitleColor", "moduleTitleColor", reader)
        18 -> moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "moduleTitleFont", "moduleTitleFont", reader)
        19 -> moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "moduleTitleSize", "moduleTitleSize", reader)
        20 -> numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
            "numberOfRows", reader)
        21 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips a whole value, including nested objects or arrays, so unknown keys never stop
          // reading.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: YoutubeModuleConfiguration
    // Starting from -1 (all bits set), reading "limit" clears bit 0 and leaves 0xfffffffe, which
    // is -2; only then can the plain constructor receive the parsed value.
    if (mask0 == 0xfffffffe.toInt()) {
      result = YoutubeModuleConfiguration(
          limit = limit
      )
    } else {
      // "limit" was absent: the synthetic default-arguments constructor applies its default.
      val localConstructor: Constructor<YoutubeModuleConfiguration> = this.constructorRef
          ?: YoutubeModuleConfiguration::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow Kotlin's default-arguments constructor: the limit value, the mask with
      // bit 0 still set so the default is used (for example mask -1 with limit 0), and a null
      // marker.
      result = localConstructor.newInstance(
          limit,
          mask0,
          null
      )
    }
    // Properties are assigned after construction, so they must be writable; the constructed value
    // stands in as the default for every key that was missing.
    result.extra = if (extraSet) extra else result.extra
    // Elvis suffices here because this local can only be null when the key was absent.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // Uses the flag instead of elvis so that an explicit null is kept rather than replaced by the
    // constructed value.
    result.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else
        result.moduleBackgroundColor
    result.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else
        result.moduleItemBackgroundColor
    result.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else
        result.moduleItemHeadlineColor
    result.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else
        result.moduleItemHeadlineFont
    result.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else
        result.moduleItemHeadlineSize
    result.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor
        else result.moduleItemSubheadlineColor
    result.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else
        result.moduleItemSubheadlineFont
    result.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize
        else result.moduleItemSubheadlineSize
    result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
    // moduleTitleColor, moduleTitleFont, moduleTitleSize and numberOfRows follow the non-null
    // pattern: absent keeps the constructed value.
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (typeSet) type else result.type
    return result
  }

  /**
   * Writes every property every time, in the same order as the name table, regardless of whether
   * it matches a default.
   */
  override fun toJson(writer: JsonWriter, value_: YoutubeModuleConfiguration?) {
    if (value_ == null) {
      // Null objects are refused here; the message points to nullSafe() as the way to write a
      // null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("extra")
    // Whether a null map, or any null nullable field below, keeps its name in the output depends
    // on the writer's serializeNulls setting.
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
    // Closes the object opened above; every name must have received exactly one value before this
    // point.
    writer.endObject()
  }
}
