/*
 * Converts ArchiveModuleConfiguration to and from JSON objects with Moshi, handing each value to a
 * per-type adapter taken from the Moshi instance. Reading walks the object once and matches each
 * name against a fixed option list, keeping what it finds in locals. It then builds the instance:
 * archive and maximumDays go through a constructor, and every other property is assigned onto the
 * new object afterwards. A bit mask and per-field flags record which keys appeared, so absent keys
 * keep the class's own defaults. Writing visits all twenty-three properties in the same order as
 * the option list.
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
 * One instance serves every read and write, and its only mutable state is the cached constructor
 * below.
 */
class ArchiveModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveModuleConfiguration>() {
  @Volatile
  private var constructorRef: Constructor<ArchiveModuleConfiguration>? = null

  /**
   * selectName returns a name's position in this list, or -1 for any other name. The order here
   * must match the numbered when branches in fromJson, and positions 0 and 1 must match the two
   * mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("archive",
      "maximumDays", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
      "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * One adapter serves all four non-null Boolean properties: archive, fillContainer, hideOnPhone
   * and hideOnTablet.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(),
      "archive")

  /**
   * Shared by maximumDays, leftMargin, marginAboveTitle, marginBelowTitle, moduleTitleSize and
   * numberOfRows, all of which reject a JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
      "maximumDays")

  /**
   * Reads extra as a map whose keys and values may be any JSON type, or reads the whole map as
   * null.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,
      Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), setOf(), "extra")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "moduleBackgroundColor")

  /**
   * Uses the boxed Integer type so the two item size properties can hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(), "moduleItemHeadlineSize")

  /**
   * Used only for moduleTitleColor and moduleTitleFont. Unlike the other string properties, these
   * two reject a JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "moduleTitleColor")

  /**
   * Consumes exactly one JSON object from reader. If a key repeats, its last value wins. A JSON
   * null for a non-null property ends the read with the exception built by Util.unexpectedNull,
   * which names the property and the reader's path.
   */
  override fun fromJson(reader: JsonReader): ArchiveModuleConfiguration {
    var archive: Boolean? = false
    var maximumDays: Int? = 0
    var extra: Map<*, *>? = null
    // Set flags exist only for properties that accept null. For those, a null local alone cannot
    // tell an explicit JSON null from an absent key.
    var extraSet: Boolean = false
    // Non-null properties need no flag: a JSON null throws, so a null local here can only mean the
    // key was absent.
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
    // Bit 0 stays set while archive is missing and bit 1 while maximumDays is missing. Starting
    // from -1 leaves every bit set.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          archive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archive",
              "archive", reader)
          // Clearing a bit that is already clear changes nothing, so a repeated archive key leaves
          // the mask as it was.
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          maximumDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumDays",
              "maximumDays", reader)
          // After both keys are read, -1 with bits 0 and 1 cleared gives 0xfffffffc, the value
          // tested after the loop.
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null is kept here. Because extraSet is true, that null later overwrites
          // the default instead of being ignored.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        3 -> {
          fillContainer = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
        }
        4 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
        }
        5 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
        }
        6 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin",
              "leftMargin", reader)
        }
        7 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
        }
        8 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
        }
        9 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        10 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        11 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        12 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        13 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        14 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        15 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        16 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        17 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        // No flag is needed because moduleTitleColor is non-null, so its fallback further down
        // uses the elvis form.
        18 -> moduleTitleColor =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
                "moduleTitleColor", reader)
        19 -> moduleTitleFont =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
                "moduleTitleFont", reader)
        20 -> moduleTitleSize =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
                "moduleTitleSize", reader)
        21 -> numberOfRows =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows",
                "numberOfRows", reader)
        22 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    val result: ArchiveModuleConfiguration
    // Example: a body holding only maximumDays clears bit 1 alone, giving 0xfffffffe. The else
    // branch then runs, and the set bit 0 tells the constructor to use archive's declared default.
    if (_mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = ArchiveModuleConfiguration(
          archive = archive!!,
          maximumDays = maximumDays!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ArchiveModuleConfiguration> =
          this.constructorRef ?: ArchiveModuleConfiguration::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's default-argument constructor replaces each argument whose mask bit is still set
      // with its declared default. The marker argument is always null.
      result = localConstructor.newInstance(
          archive,
          maximumDays,
          _mask0,
          null
      )
    }
    // Properties outside the constructor keep their defaults unless present in the JSON
    result.extra = if (extraSet) extra else result.extra
    // Each line writes the property back even when its key was absent, so the setters run for
    // every property on every read.
    result.fillContainer = fillContainer ?: result.fillContainer
    result.hideOnPhone = hideOnPhone ?: result.hideOnPhone
    result.hideOnTablet = hideOnTablet ?: result.hideOnTablet
    result.leftMargin = leftMargin ?: result.leftMargin
    result.marginAboveTitle = marginAboveTitle ?: result.marginAboveTitle
    result.marginBelowTitle = marginBelowTitle ?: result.marginBelowTitle
    // For nullable properties the flag decides the outcome: {"moduleBackgroundColor":null} sets
    // the property to null, while a missing key keeps the value left by construction.
    result.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else
        result.moduleBackgroundColor
    result.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet)
        moduleItemBackgroundColor else result.moduleItemBackgroundColor
    result.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else
        result.moduleItemHeadlineColor
    result.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else
        result.moduleItemHeadlineFont
    result.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else
        result.moduleItemHeadlineSize
    result.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet)
        moduleItemSubheadlineColor else result.moduleItemSubheadlineColor
    result.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet)
        moduleItemSubheadlineFont else result.moduleItemSubheadlineFont
    result.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet)
        moduleItemSubheadlineSize else result.moduleItemSubheadlineSize
    result.moduleTitle = if (moduleTitleSet) moduleTitle else result.moduleTitle
    result.moduleTitleColor = moduleTitleColor ?: result.moduleTitleColor
    result.moduleTitleFont = moduleTitleFont ?: result.moduleTitleFont
    result.moduleTitleSize = moduleTitleSize ?: result.moduleTitleSize
    result.numberOfRows = numberOfRows ?: result.numberOfRows
    result.type = if (typeSet) type else result.type
    return result
  }

  /**
   * Writes each name followed by its value, in option-list order. For a null nullable property,
   * the writer's serializeNulls setting decides whether that name appears in the output.
   */
  override fun toJson(writer: JsonWriter, value_: ArchiveModuleConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("archive")
    booleanAdapter.toJson(writer, value_.archive)
    writer.name("maximumDays")
    intAdapter.toJson(writer, value_.maximumDays)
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
   * Returns a fixed label naming the adapted class.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ArchiveModuleConfiguration").append(')') }}
