/*
 * Converts SectionModuleConfiguration to and from JSON objects through Moshi, handing each
 * property to an adapter for its type that is looked up once in the constructor. Reading collects
 * every key into locals and builds the object from the three constructor values. It then
 * overwrites body properties only for keys the input held, so absent keys keep the class defaults.
 * Two bitmasks record which keys arrived: mask0 feeds the defaults constructor, and mask1 marks
 * nullable body properties whose explicit null must still be applied. The cached reflective
 * constructor is the only mutable state shared between calls.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Takes the Moshi instance only to resolve the property adapters below and keeps no reference to
 * it afterwards.
 */
class SectionModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SectionModuleConfiguration>() {
    /**
     * The position of each name is the index selectName returns, so this order must match branches
     * 0 to 23 in fromJson; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("disableAutoHide",
            "showFirstSection", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet",
            "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * One Boolean adapter serves all five non-null flags; when it yields null, fromJson throws
     * instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "disableAutoHide")

    /**
     * Reads titles, a list of strings that may be null as a whole.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "titles")

    /**
     * Used only for extra; the key and value types are open wildcards, so any JSON object shape is
     * accepted.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
            emptySet(), "extra")

    /**
     * Shared by the five non-null Int properties; a JSON null for any of them throws.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * Shared by the eight nullable String properties, for which null is a valid stored value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * Boxed Int adapter for the two item size properties, so a JSON null stays null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * Non-null String adapter for the title color and font; null input for either throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<SectionModuleConfiguration>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SectionModuleConfiguration)"

    override fun fromJson(reader: JsonReader): SectionModuleConfiguration {
        // Constructor arguments start at placeholder values; mask0 later decides whether each one
        // is used or replaced by its declared default.
        var disableAutoHide: Boolean = false
        var showFirstSection: Boolean = false
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // Body properties start as null to mean absent; for the non-null ones a JSON null throws,
        // so null here can only mean the key was missing.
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
        // Every bit starts set and is cleared when the matching constructor key is read: bit 0 for
        // disableAutoHide, bit 1 for showFirstSection.
        var mask0 = -1
        // Tracks which nullable properties were present in the JSON
        var mask1 = -1
        reader.beginObject()
        // A repeated key overwrites the local, so the last occurrence wins, and its mask bit stays
        // cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    disableAutoHide = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "disableAutoHide", "disableAutoHide", reader)
                    // Clearing bit 0 marks disableAutoHide as given, so its default is not
                    // applied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    showFirstSection = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "showFirstSection", "showFirstSection", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    titles = nullableListOfStringAdapter.fromJson(reader)
                }
                3 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // A nullable property cannot use null to signal absence, so presence is
                    // recorded by clearing a bit instead; extra uses bit 0x1.
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                4 -> {
                    // A key present with a JSON null throws a JsonDataException naming the
                    // property and reader path, instead of falling back to the default.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fillContainer", "fillContainer", reader)
                }
                5 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hideOnPhone", "hideOnPhone", reader)
                }
                6 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hideOnTablet", "hideOnTablet", reader)
                }
                7 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "leftMargin", "leftMargin", reader)
                }
                8 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginAboveTitle", "marginAboveTitle", reader)
                }
                9 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginBelowTitle", "marginBelowTitle", reader)
                }
                10 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                11 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                12 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                13 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                14 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                15 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                16 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                17 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                18 -> {
                    // Example: "moduleTitle": null leaves the local null but clears 0x200, so the
                    // null replaces the class default in the apply block.
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                19 -> {
                    // Unlike moduleTitle, this key has no mask bit; a JSON null throws and absence
                    // is detected by the local staying null.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleColor", "moduleTitleColor", reader)
                }
                20 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleFont", "moduleTitleFont", reader)
                }
                21 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleSize", "moduleTitleSize", reader)
                }
                22 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfRows", "numberOfRows", reader)
                }
                23 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // parsing resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: SectionModuleConfiguration
        // Example: with both disableAutoHide and showFirstSection present, bits 0 and 1 are
        // cleared, giving 0xfffffffc, so the plain constructor runs; with only disableAutoHide,
        // mask0 is 0xfffffffe and the reflective path lets bit 1 select the default for
        // showFirstSection.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            result = SectionModuleConfiguration(
                    disableAutoHide = disableAutoHide,
                    showFirstSection = showFirstSection,
                    titles = titles
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?:
                    SectionModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.java,
                    Boolean::class.java, List::class.java, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot; set bits in mask0 tell
            // the constructor which arguments to replace with their declared defaults.
            result = localConstructorRef.newInstance(
                    disableAutoHide,
                    showFirstSection,
                    titles,
                    mask0,
                    null)
        }
        // Runs after construction, so the class defaults are already in place; each assignment
        // keeps that default when the key was absent.
        return result.apply {
            // Bit 0x1 cleared means extra was in the input, so even a null is assigned; otherwise
            // the constructed value stays.
            this.extra = if (mask1 and 0x1 == 0) extra else this.extra
            // For non-null properties a null local can only mean absence, so the elvis operator
            // alone is enough to keep the default.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            this.moduleBackgroundColor = if (mask1 and 0x2 == 0) moduleBackgroundColor else this.moduleBackgroundColor
            this.moduleItemBackgroundColor = if (mask1 and 0x4 == 0) moduleItemBackgroundColor else this.moduleItemBackgroundColor
            this.moduleItemHeadlineColor = if (mask1 and 0x8 == 0) moduleItemHeadlineColor else this.moduleItemHeadlineColor
            this.moduleItemHeadlineFont = if (mask1 and 0x10 == 0) moduleItemHeadlineFont else this.moduleItemHeadlineFont
            this.moduleItemHeadlineSize = if (mask1 and 0x20 == 0) moduleItemHeadlineSize else this.moduleItemHeadlineSize
            this.moduleItemSubheadlineColor = if (mask1 and 0x40 == 0) moduleItemSubheadlineColor else this.moduleItemSubheadlineColor
            this.moduleItemSubheadlineFont = if (mask1 and 0x80 == 0) moduleItemSubheadlineFont else this.moduleItemSubheadlineFont
            this.moduleItemSubheadlineSize = if (mask1 and 0x100 == 0) moduleItemSubheadlineSize else this.moduleItemSubheadlineSize
            this.moduleTitle = if (mask1 and 0x200 == 0) moduleTitle else this.moduleTitle
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            this.type = if (mask1 and 0x400 == 0) type else this.type
        }
    }

    /**
     * Emits the twenty-four keys in the same order as options, handing each value to the adapter
     * for its type; whether null values appear in the output is left to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: SectionModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("disableAutoHide")
        booleanAdapter.toJson(writer, value_.disableAutoHide)
        writer.name("showFirstSection")
        booleanAdapter.toJson(writer, value_.showFirstSection)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value_.titles)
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
}
