/*
 * Converts between JSON objects and NewestIssueModuleConfiguration with Moshi. fromJson reads
 * keys, matched against one options table, into local variables. It tracks seven constructor
 * fields in a bit mask and several mutable properties with separate presence flags. It then builds
 * the object either directly or through a cached Kotlin synthetic defaults constructor, and
 * afterwards assigns the remaining properties that were read. toJson writes every property back
 * under the same 38 key names in a fixed order. The only state kept across calls is the cached
 * constructor, stored once it has been looked up.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewestIssueModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<NewestIssueModuleConfiguration>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the
   * numbered branches in fromJson: index 4 is dates, 37 is type, and a key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("backgroundImageSource", "backgroundImageSourcePhone",
      "backgroundImageSourceTabletLandscape", "backgroundImageSourceTabletPortrait", "dates",
      "enableBackgroundImage", "enableNewBanner", "limit", "matchTags", "mode", "moduleSubTitle",
      "moduleSubTitleColor", "moduleSubTitleSize", "showFirstSection", "tags", "tagsCombinationMode",
      "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
      "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
      "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
      "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
      "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
      "type")

  /**
   * Each delegate adapter is resolved once from the Moshi instance; the last argument is a
   * property name Moshi can use when reporting errors. Nullable adapters pass a JSON null through
   * as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "backgroundImageSource")

  /**
   * Non-null String adapter: a JSON null read through it comes back as null, and the callers turn
   * that into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dates")

  /**
   * The primitive type is requested here and the boxed type for the nullable variant below; a JSON
   * null read through this one is rejected by the callers.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "enableBackgroundImage")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enableNewBanner")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "limit")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "moduleSubTitleSize")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

  /**
   * Map with wildcard key and value types, so the object under extra is read as whatever Moshi
   * builds for arbitrary JSON values.
   */
  private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

  /**
   * Holds the reflected synthetic constructor after the first slow-path read. Volatile makes a
   * stored value visible to other threads; if two threads race, both look it up and either result
   * is kept.
   */
  @Volatile
  private var constructorRef: Constructor<NewestIssueModuleConfiguration>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"NewestIssueModuleConfiguration"})"

  /**
   * Reads one JSON object. Keys may arrive in any order and unknown keys are skipped. A repeated
   * key overwrites the earlier value because each branch just reassigns its variable.
   */
  override fun fromJson(reader: JsonReader): NewestIssueModuleConfiguration {
    var backgroundImageSource: String? = null
    var backgroundImageSourcePhone: String? = null
    var backgroundImageSourceTabletLandscape: String? = null
    var backgroundImageSourceTabletPortrait: String? = null
    var dates: String? = null
    // Primitive placeholders: when their key is absent the mask bit stays set and the synthetic
    // constructor substitutes the declared default, so false and 0 here are not what the object
    // receives.
    var enableBackgroundImage: Boolean = false
    var enableNewBanner: Boolean? = null
    var limit: Int = 0
    var matchTags: String? = null
    var mode: String? = null
    var moduleSubTitle: String? = null
    var moduleSubTitleColor: String? = null
    var moduleSubTitleSize: Int? = null
    var showFirstSection: Boolean = false
    var tags: String? = null
    var tagsCombinationMode: String? = null
    var titles: List<String>? = null
    var extra: Map<*, *>? = null
    // Set flags separate an absent key from an explicit JSON null for properties whose adapter
    // accepts null. Properties read with a non-null adapter need no flag because null already
    // means absent.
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
    // Starts with all 32 bits set. Each tracked constructor field that is read clears the bit at
    // its parameter position, and any bit still set at the end tells the synthetic constructor to
    // use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> backgroundImageSource = nullableStringAdapter.fromJson(reader)
        1 -> backgroundImageSourcePhone = nullableStringAdapter.fromJson(reader)
        2 -> backgroundImageSourceTabletLandscape = nullableStringAdapter.fromJson(reader)
        3 -> backgroundImageSourceTabletPortrait = nullableStringAdapter.fromJson(reader)
        4 -> {
          // dates is the fifth constructor parameter, index 4, so -0x11 (all bits except 0x10)
          // clears bit 4. A JSON null here throws instead of falling back to the default.
          dates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dates", "dates", reader)
          mask0 =  mask0 and -0x11L.toInt()
        }
        5 -> {
          enableBackgroundImage =  booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableBackgroundImage",
              "enableBackgroundImage", reader)
          mask0 =  mask0 and -0x21L.toInt()
        }
        6 -> enableNewBanner = nullableBooleanAdapter.fromJson(reader)
        7 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
          // limit sits at parameter index 7, so 0x80 is cleared. The nullable parameters at
          // indices 6, 9 to 12 and 16 never clear a bit, so when absent they are passed as null
          // rather than any declared default.
          mask0 =  mask0 and -0x81L.toInt()
        }
        8 -> {
          matchTags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchTags", "matchTags", reader)
          mask0 =  mask0 and -0x101L.toInt()
        }
        9 -> mode = nullableStringAdapter.fromJson(reader)
        10 -> moduleSubTitle = nullableStringAdapter.fromJson(reader)
        11 -> moduleSubTitleColor = nullableStringAdapter.fromJson(reader)
        12 -> moduleSubTitleSize = nullableIntAdapter.fromJson(reader)
        13 -> {
          showFirstSection = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showFirstSection",
              "showFirstSection", reader)
          // showFirstSection, tags and tagsCombinationMode are parameters 13 to 15, clearing bits
          // 0x2000, 0x4000 and 0x8000.
          mask0 =  mask0 and -0x2001L.toInt()
        }
        14 -> {
          tags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
          mask0 =  mask0 and -0x4001L.toInt()
        }
        15 -> {
          tagsCombinationMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagsCombinationMode",
              "tagsCombinationMode", reader)
          mask0 =  mask0 and -0x8001L.toInt()
        }
        16 -> titles = nullableListOfStringAdapter.fromJson(reader)
        17 -> {
          // extra may legitimately be null, so extraSet records that the key appeared, letting an
          // explicit null replace the object's own value later.
          extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
          extraSet = true
        }
        // Read with the non-null boolean adapter, so a JSON null throws; the variable stays
        // nullable only so that null can mean the key was absent. The same pattern holds for the
        // margins and for the title color, font, size and row count below.
        18 -> {
          fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer",
              reader)
        }
        19 -> {
          hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone",
              reader)
        }
        20 -> {
          hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet",
              reader)
        }
        21 -> {
          leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
        }
        22 -> {
          marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle",
              "marginAboveTitle", reader)
        }
        23 -> {
          marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle",
              "marginBelowTitle", reader)
        }
        24 -> {
          moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleBackgroundColorSet = true
        }
        25 -> {
          moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
          moduleItemBackgroundColorSet = true
        }
        26 -> {
          moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineColorSet = true
        }
        27 -> {
          moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemHeadlineFontSet = true
        }
        28 -> {
          moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemHeadlineSizeSet = true
        }
        29 -> {
          moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineColorSet = true
        }
        30 -> {
          moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
          moduleItemSubheadlineFontSet = true
        }
        31 -> {
          moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
          moduleItemSubheadlineSizeSet = true
        }
        32 -> {
          moduleTitle = nullableStringAdapter.fromJson(reader)
          moduleTitleSet = true
        }
        33 -> {
          moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor",
              "moduleTitleColor", reader)
        }
        34 -> {
          moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont",
              "moduleTitleFont", reader)
        }
        35 -> {
          moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize",
              "moduleTitleSize", reader)
        }
        36 -> {
          numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
        }
        37 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
      }
    }
    reader.endObject()
    // 0xffff1e4f is -1 with exactly bits 4, 5, 7, 8, 13, 14 and 15 cleared. In the low byte, 0xff
    // minus 0x10, 0x20 and 0x80 gives 0x4f; in the next byte, 0xff minus 0x01, 0x20, 0x40 and 0x80
    // gives 0x1e. Equality means all seven tracked keys were present, so the normal constructor
    // can be called without reflection.
    if (mask0 == 0xffff1e4f.toInt()) {
      // The casts to String hold because a cleared bit proves the matching variable was assigned a
      // non-null value.
      val result = NewestIssueModuleConfiguration(
          backgroundImageSource = backgroundImageSource,
          backgroundImageSourcePhone = backgroundImageSourcePhone,
          backgroundImageSourceTabletLandscape = backgroundImageSourceTabletLandscape,
          backgroundImageSourceTabletPortrait = backgroundImageSourceTabletPortrait,
          dates = dates as String,
          enableBackgroundImage = enableBackgroundImage,
          enableNewBanner = enableNewBanner,
          limit = limit,
          matchTags = matchTags as String,
          mode = mode,
          moduleSubTitle = moduleSubTitle,
          moduleSubTitleColor = moduleSubTitleColor,
          moduleSubTitleSize = moduleSubTitleSize,
          showFirstSection = showFirstSection,
          tags = tags as String,
          tagsCombinationMode = tagsCombinationMode as String,
          titles = titles
      ).apply {
        // Properties outside the constructor are assigned after construction; where nothing was
        // read, each keeps the value the constructor gave it.
        this.extra = if (extraSet) extra else this.extra
        // Elvis fallback: these variables are null only when the key was absent, since a JSON null
        // would already have thrown.
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
        // Flag-based fallback: an explicit JSON null does overwrite the property, while an absent
        // key leaves it untouched.
        this.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else this.moduleBackgroundColor
        this.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else this.moduleItemBackgroundColor
        this.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else this.moduleItemHeadlineColor
        this.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else this.moduleItemHeadlineFont
        this.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else this.moduleItemHeadlineSize
        this.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else this.moduleItemSubheadlineColor
        this.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else this.moduleItemSubheadlineFont
        this.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else this.moduleItemSubheadlineSize
        this.moduleTitle = if (moduleTitleSet) moduleTitle else this.moduleTitle
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows
        this.type = if (typeSet) type else this.type
      }
      return result
    } else {
      // Some defaulted parameters were absent, so the synthetic defaults constructor is used
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NewestIssueModuleConfiguration> =
          this.constructorRef ?: NewestIssueModuleConfiguration::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
              Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 goes into the Int parameter after the seventeen fields, and null fills the
      // DefaultConstructorMarker slot. For example, if only tags is missing, bit 14 stays set and
      // the constructor uses the default for tags while ignoring the null passed in its place.
      return localConstructor.newInstance(backgroundImageSource, backgroundImageSourcePhone,
          backgroundImageSourceTabletLandscape, backgroundImageSourceTabletPortrait, dates,
          enableBackgroundImage, enableNewBanner, limit, matchTags, mode, moduleSubTitle,
          moduleSubTitleColor, moduleSubTitleSize, showFirstSection, tags, tagsCombinationMode,
          titles, mask0, null).also {
        // These are the same post-construction assignments as the fast path, so a property added
        // to one branch must be added to the other as well.
        it.extra = if (extraSet) extra else it.extra
        it.fillContainer = fillContainer ?: it.fillContainer
        it.hideOnPhone = hideOnPhone ?: it.hideOnPhone
        it.hideOnTablet = hideOnTablet ?: it.hideOnTablet
        it.leftMargin = leftMargin ?: it.leftMargin
        it.marginAboveTitle = marginAboveTitle ?: it.marginAboveTitle
        it.marginBelowTitle = marginBelowTitle ?: it.marginBelowTitle
        it.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else it.moduleBackgroundColor
        it.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else it.moduleItemBackgroundColor
        it.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else it.moduleItemHeadlineColor
        it.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else it.moduleItemHeadlineFont
        it.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else it.moduleItemHeadlineSize
        it.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else it.moduleItemSubheadlineColor
        it.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else it.moduleItemSubheadlineFont
        it.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else it.moduleItemSubheadlineSize
        it.moduleTitle = if (moduleTitleSet) moduleTitle else it.moduleTitle
        it.moduleTitleColor = moduleTitleColor ?: it.moduleTitleColor
        it.moduleTitleFont = moduleTitleFont ?: it.moduleTitleFont
        it.moduleTitleSize = moduleTitleSize ?: it.moduleTitleSize
        it.numberOfRows = numberOfRows ?: it.numberOfRows
        it.type = if (typeSet) type else it.type
      }
    }
  }

  /**
   * Writes every property, including nulls for nullable ones, in the order of the options table;
   * the adapter itself does not accept a null root value.
   */
  override fun toJson(writer: JsonWriter, value_: NewestIssueModuleConfiguration?): Unit {
    // Callers that need to write a null configuration must use nullSafe(), which handles null
    // before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("backgroundImageSource")
    nullableStringAdapter.toJson(writer, value_.backgroundImageSource)
    writer.name("backgroundImageSourcePhone")
    nullableStringAdapter.toJson(writer, value_.backgroundImageSourcePhone)
    writer.name("backgroundImageSourceTabletLandscape")
    nullableStringAdapter.toJson(writer, value_.backgroundImageSourceTabletLandscape)
    writer.name("backgroundImageSourceTabletPortrait")
    nullableStringAdapter.toJson(writer, value_.backgroundImageSourceTabletPortrait)
    writer.name("dates")
    stringAdapter.toJson(writer, value_.dates)
    writer.name("enableBackgroundImage")
    booleanAdapter.toJson(writer, value_.enableBackgroundImage)
    writer.name("enableNewBanner")
    nullableBooleanAdapter.toJson(writer, value_.enableNewBanner)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("matchTags")
    stringAdapter.toJson(writer, value_.matchTags)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value_.mode)
    writer.name("moduleSubTitle")
    nullableStringAdapter.toJson(writer, value_.moduleSubTitle)
    writer.name("moduleSubTitleColor")
    nullableStringAdapter.toJson(writer, value_.moduleSubTitleColor)
    writer.name("moduleSubTitleSize")
    nullableIntAdapter.toJson(writer, value_.moduleSubTitleSize)
    writer.name("showFirstSection")
    booleanAdapter.toJson(writer, value_.showFirstSection)
    writer.name("tags")
    stringAdapter.toJson(writer, value_.tags)
    writer.name("tagsCombinationMode")
    stringAdapter.toJson(writer, value_.tagsCombinationMode)
    writer.name("titles")
    nullableListOfStringAdapter.toJson(writer, value_.titles)
    writer.name("extra")
    // extra is written through the wildcard map adapter, so its contents serialize according to
    // whatever runtime types the map holds.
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
}
