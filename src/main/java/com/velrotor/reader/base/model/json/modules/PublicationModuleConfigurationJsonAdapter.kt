/*
 * Converts between JSON objects and PublicationModuleConfiguration with Moshi, reading and writing
 * 31 keys. fromJson collects each key into a local, tracking the first nine constructor parameters
 * in a bitmask and the nullable body properties in per-key "Set" flags. If all nine are present it
 * calls the constructor directly; otherwise it invokes the Kotlin synthetic defaults constructor
 * by reflection, caching it in constructorRef. Either way it then copies the body properties onto
 * the new object, keeping the object's own values for keys the JSON left out. toJson writes every
 * key back in the same order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicationModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationModuleConfiguration>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson rely on this exact order; inserting or reordering a name shifts every branch after
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("archive", "relatedDates", "limit",
        "matchTags", "mode", "showDate", "skipLatestPublication", "tags", "tagsCombinationMode", "titles", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")
    /**
     * One adapter per value type is shared by every key of that type; the last argument only names
     * a field for lookup errors. The non-null Boolean, String and Int adapters feed keys whose
     * JSON null fromJson rejects.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "archive")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "relatedDates")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "limit")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")
    /**
     * The map is declared with wildcard key and value types, so "extra" can hold any JSON object;
     * toJson casts the property back to Map<Any?, Any?>? to satisfy this adapter's type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<Any?, Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    @Volatile
    private var constructorRef: Constructor<PublicationModuleConfiguration>? = null
    override fun toString(): String = "GeneratedJsonAdapter(PublicationModuleConfiguration)"

    /**
     * Reads one JSON object in a single pass, then picks between a direct constructor call and the
     * reflective defaults constructor according to mask0, and finally overlays the body
     * properties.
     */
    override fun fromJson(reader: JsonReader): PublicationModuleConfiguration {
        // The false and 0 starting values only matter on the reflective path: an absent key leaves
        // its mask bit set, and the defaults constructor then ignores the passed value and uses
        // the Kotlin default instead.
        var archive: Boolean? = false
        var relatedDates: String? = null
        var limit: Int? = 0
        var matchTags: String? = null
        var mode: String? = null
        var showDate: Boolean? = false
        var skipLatestPublication: Boolean? = false
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var titles: List<String>? = null
        var extra: Map<Any?, Any?>? = null
        // Each Set flag tells "key absent" (keep the object's value) apart from "key present with
        // JSON null" (store null), which the nullable local alone cannot express.
        var extraSet: Boolean = false
        // These locals stay null only when the key is absent, since their adapters throw on JSON
        // null; the later "?:" merge relies on that.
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
        // A cleared bit marks a constructor parameter read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options and returns its index, or -1 for a
            // name not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    archive = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("archive", "archive", reader)
                    // Each of the first nine keys clears its own bit: archive clears bit 0 (1),
                    // relatedDates bit 1 (2), up to tagsCombinationMode bit 8 (256).
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    relatedDates = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("relatedDates", "relatedDates", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    limit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("limit", "limit", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    matchTags = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("matchTags", "matchTags", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    mode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mode", "mode", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    showDate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showDate", "showDate", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    skipLatestPublication = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("skipLatestPublication", "skipLatestPublication", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    tags = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    tagsCombinationMode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tagsCombinationNode", "tagsCombinationMode", reader)
                    mask0 = mask0 and 256.inv()
                }
                // titles clears no mask bit and accepts JSON null; whatever was read, or null if
                // the key is absent, is passed straight to the constructor.
                9 -> titles = nullableListOfStringAdapter.fromJson(reader)
                10 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                // A JSON null here throws through Util.unexpectedNull with the property and key
                // names, while an absent key leaves the local null.
                11 -> fillContainer = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                12 -> hideOnPhone = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                13 -> hideOnTablet = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                14 -> leftMargin = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                15 -> marginAboveTitle = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                16 -> marginBelowTitle = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                17 -> {
                    // An explicit JSON null is stored as null, and the flag makes the merge below
                    // overwrite the object's value with it.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                18 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                19 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                20 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                21 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                22 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                23 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                24 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                25 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                26 -> moduleTitleColor = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                27 -> moduleTitleFont = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                28 -> moduleTitleSize = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                29 -> numberOfRows = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                30 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipName drops the unrecognised name and skipValue discards its whole value,
                    // nested objects included, so parsing resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing the nine low bits gives -512; e.g. JSON with
        // only archive and limit gives -1 & ~1 & ~4 = -6, which fails this test and takes the
        // reflective path.
        if (mask0 == -512) {
            // All parameters with defaults are set, invoke the constructor directly
            return PublicationModuleConfiguration(
                archive = archive as Boolean,
                relatedDates = relatedDates as String,
                limit = limit as Int,
                matchTags = matchTags as String,
                mode = mode as String,
                showDate = showDate as Boolean,
                skipLatestPublication = skipLatestPublication as Boolean,
                tags = tags as String,
                tagsCombinationNode = tagsCombinationMode as String,
                titles = titles
            ).apply {
                // The constructor has already applied the class's own initial values to these body
                // properties; each assignment below replaces one only when the JSON supplied it.
                this.extra = if (extraSet) extra else this.extra
                // With no "fillContainer" key the local is null and the object's current value is
                // kept; a present key always wins.
                this.fillContainer = fillContainer ?: this.fillContainer
                this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
                this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
                this.leftMargin = leftMargin ?: this.leftMargin
                this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                // With moduleBackgroundColorSet true the read value is kept even when it is null;
                // otherwise the object's current value is kept.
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
        }

        // Reflectively invoke the synthetic defaults constructor, using a cached reference to the constructor
        @Suppress("UNCHECKED_CAST")
        var localConstructor: Constructor<PublicationModuleConfiguration>? = constructorRef
        // Only the first reflective parse, or concurrent first parses, pay for the lookup; later
        // calls reuse constructorRef.
        if (localConstructor == null) {
            // The parameter types must match the synthetic constructor exactly: the ten declared
            // parameters with primitives for Boolean and Int, then an Int bitmask and the
            // DefaultConstructorMarker type, otherwise getDeclaredConstructor throws
            // NoSuchMethodException.
            localConstructor = PublicationModuleConfiguration::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // mask0 tells the synthetic constructor which parameters to replace with their defaults,
        // so a null String passed for an absent key is never stored; the trailing null fills the
        // marker slot.
        val result = localConstructor!!.newInstance(
             /* archive = */archive, /* relatedDates = */relatedDates, /* limit = */limit,
             /* matchTags = */matchTags, /* mode = */mode, /* showDate = */showDate,
             /* skipLatestPublication = */skipLatestPublication, /* tags = */tags,
             /* tagsCombinationNode = */tagsCombinationMode, /* titles = */titles,
             /* mask0 = */mask0, /* DefaultConstructorMarker = */null)
        // The same overlay as on the direct path, applied after the defaults constructor has
        // filled in the absent parameters.
        return result.apply {
            this.extra = if (extraSet) extra else this.extra
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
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
    }

    /**
     * Writes all 31 keys in the options order, each through the adapter that matches its property
     * type, with no keys skipped for null values.
     */
    override fun toJson(writer: JsonWriter, value_: PublicationModuleConfiguration?) {
        if (value_ == null) {
            // This adapter does not accept null input; writing a nullable value requires wrapping
            // it with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("archive")
        booleanAdapter.toJson(writer, value_.archive)
        writer.name("relatedDates")
        stringAdapter.toJson(writer, value_.relatedDates)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value_.matchTags)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("showDate")
        booleanAdapter.toJson(writer, value_.showDate)
        writer.name("skipLatestPublication")
        booleanAdapter.toJson(writer, value_.skipLatestPublication)
        writer.name("tags")
        stringAdapter.toJson(writer, value_.tags)
        writer.name("tagsCombinationMode")
        // The property tagsCombinationNode is written under the JSON key "tagsCombinationMode",
        // matching what fromJson reads.
        stringAdapter.toJson(writer, value_.tagsCombinationNode)
        writer.name("titles")
        nullableListOfStringAdapter.toJson(writer, value_.titles)
        writer.name("extra")
        @Suppress("UNCHECKED_CAST") nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra as Map<Any?, Any?>?)
        writer.name("fillContainer")
        // These body properties go through the non-null Boolean and Int adapters, in contrast to
        // the nullable colour, font and size properties written below.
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
        // These use the nullable adapters, so a null property is passed to the writer as a JSON
        // null.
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
        // Closing the object after "type" completes the output; its key set and order match
        // options, so fromJson can read it back.
        writer.endObject()
    }
}
