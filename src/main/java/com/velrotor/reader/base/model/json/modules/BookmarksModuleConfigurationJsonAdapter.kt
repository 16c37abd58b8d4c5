/*
 * Converts BookmarksModuleConfiguration to and from a JSON object with Moshi. fromJson matches
 * each key against a fixed name table and decodes its value with one of six delegate adapters
 * built once from the Moshi instance. It then constructs the object from the required title and
 * copies in only the fields the input supplied, so absent keys keep the object's own initial
 * values. Fields read through non-nullable adapters reject an explicit JSON null, while nullable
 * fields keep a separate flag so that an explicit null can still replace an initial value. toJson
 * writes every field under the same names in one fixed order, whatever order the input had.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarksModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarksModuleConfiguration>() {
    /**
     * selectName returns a position in this list, and the numbered branches in fromJson depend on
     * those positions. For example, "fillContainer" is index 2 and "type" is index 21, so
     * reordering or inserting a name shifts every branch after it.
     */
    private val options = JsonReader.Options
        .of("title", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor", "moduleItemHeadlineFont",
            "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont",
            "moduleTitleSize", "numberOfRows", "type")

    /**
     * Shared by title, moduleTitleColor and moduleTitleFont. Each caller turns a null result into
     * a JsonDataException, because these properties cannot hold null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * Used only for extra, as a map with wildcard key and value types. Its null result is kept,
     * not rejected.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter:
            JsonAdapter<Map<Any?, Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    /**
     * Requested with the primitive int class and shared by leftMargin, marginAboveTitle,
     * marginBelowTitle, moduleTitleSize and numberOfRows. Callers reject a null result.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null can come back as null for the two
     * nullable size fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    override fun fromJson(reader: JsonReader): BookmarksModuleConfiguration {
        // Every local starts at null, meaning the key has not been seen. For non-nullable fields
        // this is enough, because an explicit JSON null throws before it can be stored.
        var title: String? = null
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
        // Flags exist only for nullable-valued fields, where a null local could mean either that
        // the key was absent or that it was an explicit null.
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

        with(reader) {
            beginObject()
            while (hasNext()) {
                // Unknown keys give -1. A repeated key runs its branch again, so the last value
                // read wins.
                when (selectName(options)) {
                    0 -> {
                        // An explicit null title fails here. A missing title is caught only after
                        // the loop, when the object is built.
                        title = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("title",
                            "title", this)
                    }
                    1 -> {
                        // The flag is set even when the decoded map is null, so an explicit null
                        // replaces the initial value.
                        extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(this)
                        extraSet = true
                    }
                    // Explicit null for a Boolean field throws unexpectedNull, naming both the
                    // property and the JSON key, and reports the reader's path.
                    2 -> fillContainer = booleanAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("fillContainer", "fillContainer", this)
                    3 -> hideOnPhone = booleanAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("hideOnPhone", "hideOnPhone", this)
                    4 -> hideOnTablet = booleanAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("hideOnTablet", "hideOnTablet", this)
                    5 -> leftMargin = intAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("leftMargin", "leftMargin", this)
                    6 -> marginAboveTitle = intAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", this)
                    7 -> marginBelowTitle = intAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", this)
                    8 -> {
                        // The flag records that the key was present, even when its value is null.
                        moduleBackgroundColor = nullableStringAdapter.fromJson(this)
                        moduleBackgroundColorSet = true
                    }
                    9 -> {
                        moduleItemBackgroundColor = nullableStringAdapter.fromJson(this)
                        moduleItemBackgroundColorSet = true
                    }
                    10 -> {
                        moduleItemHeadlineColor = nullableStringAdapter.fromJson(this)
                        moduleItemHeadlineColorSet = true
                    }
                    11 -> {
                        moduleItemHeadlineFont = nullableStringAdapter.fromJson(this)
                        moduleItemHeadlineFontSet = true
                    }
                    12 -> {
                        moduleItemHeadlineSize = nullableIntAdapter.fromJson(this)
                        moduleItemHeadlineSizeSet = true
                    }
                    13 -> {
                        moduleItemSubheadlineColor = nullableStringAdapter.fromJson(this)
                        moduleItemSubheadlineColorSet = true
                    }
                    14 -> {
                        moduleItemSubheadlineFont = nullableStringAdapter.fromJson(this)
                        moduleItemSubheadlineFontSet = true
                    }
                    15 -> {
                        moduleItemSubheadlineSize = nullableIntAdapter.fromJson(this)
                        moduleItemSubheadlineSizeSet = true
                    }
                    16 -> {
                        moduleTitle = nullableStringAdapter.fromJson(this)
                        moduleTitleSet = true
                    }
                    // Unlike the nullable moduleTitle, this color and the font below go through
                    // the non-null adapter and reject null.
                    17 -> moduleTitleColor = stringAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", this)
                    18 -> moduleTitleFont = stringAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", this)
                    19 -> moduleTitleSize = intAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", this)
                    20 -> numberOfRows = intAdapter.fromJson(this) ?: throw
                        Util.unexpectedNull("numberOfRows", "numberOfRows", this)
                    21 -> {
                        type = nullableStringAdapter.fromJson(this)
                        typeSet = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // skipName has already consumed the unknown key, and skipValue discards
                        // its whole value, including nested objects or arrays. Unknown keys are
                        // therefore ignored rather than failing the parse.
                        skipValue()
                    }
                }
            }
            // This consumes the closing brace, leaving the reader positioned after the object.
            endObject()
        }
        // Only title goes through the constructor. When the key was never seen, missingProperty
        // throws a JsonDataException. Every other property is assigned afterwards, over the
        // constructed object's initial values.
        return BookmarksModuleConfiguration(
            title = title ?: throw Util.missingProperty("title", "title", reader),
        ).also { result ->
            with (result) {
                // Flagged fields are copied whenever their key appeared. For example,
                // {"title":"A","moduleTitle":null} sets moduleTitleSet to true, so moduleTitle
                // becomes null even if the object started with another value.
                this.extra = if (extraSet) extra else this.extra
                // Non-nullable fields use elvis instead of a flag, because their local can be null
                // only when the key was absent. Here an absent fillContainer leaves the initial
                // value untouched.
                this.fillContainer = fillContainer ?: this.fillContainer
                this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
                this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
                this.leftMargin = leftMargin ?: this.leftMargin
                this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                this.moduleBackgroundColor = if (moduleBackgroundColorSet)
                moduleBackgroundColor else this.moduleBackgroundColor
                this.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet)
                moduleItemBackgroundColor else this.moduleItemBackgroundColor
                this.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet)
                moduleItemHeadlineColor else this.moduleItemHeadlineColor
                this.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet)
                moduleItemHeadlineFont else this.moduleItemHeadlineFont
                this.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet)
                moduleItemHeadlineSize else this.moduleItemHeadlineSize
                this.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet)
                moduleItemSubheadlineColor else this.moduleItemSubheadlineColor
                this.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet)
                moduleItemSubheadlineFont else this.moduleItemSubheadlineFont
                this.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet)
                moduleItemSubheadlineSize else this.moduleItemSubheadlineSize
                this.moduleTitle = if (moduleTitleSet) moduleTitle else this.moduleTitle
                // This follows the elvis pattern because moduleTitleColor was read with the
                // rejecting adapter.
                this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
                this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
                this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
                this.numberOfRows = numberOfRows ?: this.numberOfRows
                this.type = if (typeSet) type else this.type
            }
        }
    }

    /**
     * A null value is refused outright. Callers that need to write null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: BookmarksModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("title")
            stringAdapter.toJson(this, value.title)
            name("extra")
            // The unchecked cast makes the property's value fit the Map<Any?, Any?>? parameter
            // type of the map adapter.
            @Suppress("UNCHECKED_CAST") nullableMapOfNullableAnyNullableAnyAdapter.toJson(this, value.extra as Map<Any?, Any?>?)
            name("fillContainer")
            booleanAdapter.toJson(this, value.fillContainer)
            name("hideOnPhone")
            booleanAdapter.toJson(this, value.hideOnPhone)
            name("hideOnTablet")
            booleanAdapter.toJson(this, value.hideOnTablet)
            name("leftMargin")
            intAdapter.toJson(this, value.leftMargin)
            name("marginAboveTitle")
            intAdapter.toJson(this, value.marginAboveTitle)
            name("marginBelowTitle")
            intAdapter.toJson(this, value.marginBelowTitle)
            name("moduleBackgroundColor")
            nullableStringAdapter.toJson(this, value.moduleBackgroundColor)
            name("moduleItemBackgroundColor")
            nullableStringAdapter.toJson(this, value.moduleItemBackgroundColor)
            name("moduleItemHeadlineColor")
            nullableStringAdapter.toJson(this, value.moduleItemHeadlineColor)
            name("moduleItemHeadlineFont")
            nullableStringAdapter.toJson(this, value.moduleItemHeadlineFont)
            name("moduleItemHeadlineSize")
            nullableIntAdapter.toJson(this, value.moduleItemHeadlineSize)
            name("moduleItemSubheadlineColor")
            nullableStringAdapter.toJson(this, value.moduleItemSubheadlineColor)
            name("moduleItemSubheadlineFont")
            nullableStringAdapter.toJson(this, value.moduleItemSubheadlineFont)
            name("moduleItemSubheadlineSize")
            nullableIntAdapter.toJson(this, value.moduleItemSubheadlineSize)
            name("moduleTitle")
            nullableStringAdapter.toJson(this, value.moduleTitle)
            name("moduleTitleColor")
            stringAdapter.toJson(this, value.moduleTitleColor)
            name("moduleTitleFont")
            stringAdapter.toJson(this, value.moduleTitleFont)
            name("moduleTitleSize")
            intAdapter.toJson(this, value.moduleTitleSize)
            name("numberOfRows")
            intAdapter.toJson(this, value.numberOfRows)
            name("type")
            nullableStringAdapter.toJson(this, value.type)
            endObject()
        }
    }

    /**
     * The label names the target type, which makes this adapter recognisable in Moshi error
     * messages and logs.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BookmarksModuleConfiguration").append(')')
    }
}
