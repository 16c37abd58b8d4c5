/*
 * Converts MyDownloadsItemConfiguration objects to and from JSON objects using Moshi, one property
 * at a time. On reading, each key is matched to its position in options, the value is decoded by a
 * typed child adapter into a local variable, and then a default-constructed instance is built in
 * which only the properties that appeared in the input are overwritten. On writing, all 21 names
 * are emitted in the same fixed order. Properties that are not nullable reject a JSON null with an
 * exception. Nullable ones carry a companion Set flag, so an explicit null can be told apart from
 * a missing key.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MyDownloadsItemConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<MyDownloadsItemConfiguration>() {

    /**
     * The position of each name in this list is the index that selectName returns, so the order
     * must match the when branches 0 to 20 in fromJson; for example, "leftMargin" is index 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("extra", "fillContainer", "hideOnPhone",
                              "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
                              "moduleBackgroundColor", "moduleItemBackgroundColor",
                              "moduleItemHeadlineColor", "moduleItemHeadlineFont",
                              "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
                              "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
                              "moduleTitle", "moduleTitleColor", "moduleTitleFont",
                              "moduleTitleSize", "numberOfRows", "type")

    /**
     * Decodes any JSON object into a map whose keys and values may be of any type; the last
     * argument only labels error messages.
     */
    private val extraAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    /**
     * One adapter serves all three boolean properties; "fillContainer" is just the label used in
     * errors. intAdapter is shared by five properties in the same way.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type so that a JSON null can reach the Int? properties instead of
     * being forced into a primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Looked up for the same String class as nullableStringAdapter; the rule against null is
     * enforced only by the elvis throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    /**
     * Gathers values into locals first and copies them onto a new instance only after the closing
     * brace is read, so a failure partway through produces no object.
     */
    override fun fromJson(reader: JsonReader): MyDownloadsItemConfiguration {
        var extra: Map<*, *>? = null
        var extraSet = false
        // Properties that are not nullable need no flag: a JSON null for them throws, so a null
        // local can only mean the key was absent.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        // The flag records that the key was seen. With {"moduleBackgroundColor": null} the flag is
        // true and the value is null, which clears the default; if the key is omitted, the flag
        // stays false and the default is kept.
        var moduleBackgroundColorSet = false
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorSet = false
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorSet = false
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontSet = false
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeSet = false
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorSet = false
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontSet = false
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeSet = false
        var moduleTitle: String? = null
        var moduleTitleSet = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet = false
        // The reader must be positioned at the start of an object, otherwise beginObject fails.
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key occurs twice, the later value overwrites the earlier local, so the last one
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    extra = extraAdapter.fromJson(reader)
                    extraSet = true
                }
                1 -> {
                    // A JSON null here throws an exception from Util.unexpectedNull that names the
                    // property, the JSON key and the reader's path.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                2 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }
                3 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                }
                4 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }
                5 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                6 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                7 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                8 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                9 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                10 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                11 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                12 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                13 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                14 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                15 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                16 -> {
                    // Unlike moduleTitle, the title colour, font and size reject an explicit null.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                17 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                18 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                19 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                20 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its whole
                    // value, nested objects included, must be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; leaving it out would leave the enclosing reader one level
        // too deep.
        reader.endObject()
        // The no-argument constructor supplies the defaults. For input without "numberOfRows", the
        // local stays null and the elvis keeps this.numberOfRows unchanged.
        return MyDownloadsItemConfiguration().apply {
            // The flag fields choose by presence rather than by null, so {"extra": null} sets
            // extra to null, while a missing "extra" keeps the constructor's value.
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
     * Writes all 21 names in the order of options; null values of the nullable properties are
     * handed to their adapters rather than being skipped here.
     */
    override fun toJson(writer: JsonWriter, value: MyDownloadsItemConfiguration?) {
        // This adapter rejects a null object outright; to write a null in its place, wrap the
        // adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.name("fillContainer")
        booleanAdapter.toJson(writer, value.fillContainer)
        writer.name("hideOnPhone")
        booleanAdapter.toJson(writer, value.hideOnPhone)
        writer.name("hideOnTablet")
        booleanAdapter.toJson(writer, value.hideOnTablet)
        writer.name("leftMargin")
        intAdapter.toJson(writer, value.leftMargin)
        writer.name("marginAboveTitle")
        intAdapter.toJson(writer, value.marginAboveTitle)
        writer.name("marginBelowTitle")
        intAdapter.toJson(writer, value.marginBelowTitle)
        writer.name("moduleBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleBackgroundColor)
        writer.name("moduleItemBackgroundColor")
        nullableStringAdapter.toJson(writer, value.moduleItemBackgroundColor)
        writer.name("moduleItemHeadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineColor)
        writer.name("moduleItemHeadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemHeadlineFont)
        writer.name("moduleItemHeadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemHeadlineSize)
        writer.name("moduleItemSubheadlineColor")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineColor)
        writer.name("moduleItemSubheadlineFont")
        nullableStringAdapter.toJson(writer, value.moduleItemSubheadlineFont)
        writer.name("moduleItemSubheadlineSize")
        nullableIntAdapter.toJson(writer, value.moduleItemSubheadlineSize)
        writer.name("moduleTitle")
        nullableStringAdapter.toJson(writer, value.moduleTitle)
        writer.name("moduleTitleColor")
        stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)
        writer.name("numberOfRows")
        intAdapter.toJson(writer, value.numberOfRows)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * The text only identifies this adapter, for example in logs or error output.
     */
    override fun toString(): String {
        return StringBuilder(50).apply {
                append("GeneratedJsonAdapter(")
                append("MyDownloadsItemConfiguration")
                append(')')
            }.toString()
    }
}
