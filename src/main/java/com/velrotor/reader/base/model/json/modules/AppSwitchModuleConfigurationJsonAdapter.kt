/*
 * Converts AppSwitchModuleConfiguration to and from JSON through Moshi. fromJson walks the
 * object's keys once and matches each against a fixed name table by position. It reads each value
 * through a per-type delegate adapter, built once in the constructor, into a local variable. Only
 * after the closing brace does it construct the object from the seven constructor values and then
 * copy the inherited settings onto it. Nullable inherited settings carry a set flag, so an
 * explicit JSON null replaces a default while a missing key leaves it; for non-null settings, a
 * null local means the key was absent. toJson writes every property back in the same fixed order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Uses the Moshi instance only to look up delegate adapters at construction. All fields are vals
 * and fromJson keeps its state in locals, so one instance can serve repeated fromJson and toJson
 * calls.
 */
class AppSwitchModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppSwitchModuleConfiguration>() {

    /**
     * The position in this table is the index selectName returns, so the when branches in fromJson
     * depend on this order; for example "hideOnPhone" sits at zero-based position 9 and arrives as
     * 9. Inserting a name shifts every later index, and the branches must shift with it. The first
     * seven names are the constructor keys; the rest are set afterward on inherited properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "applicationId",
        "drawableForButtonImage_phone",
        "drawableForButtonImage_tablet_landscape",
        "drawableForButtonImage_tablet_portrait",
        "urlForButtonImage_phone",
        "urlForButtonImage_tablet_landscape",
        "urlForButtonImage_tablet_portrait",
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
        "type"
    )

    /**
     * Shared by every nullable String property; the trailing name is only a label Moshi uses for
     * this lookup and does not tie the adapter to applicationId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "applicationId"
    )

    /**
     * Reads "extra" as a generic map whose key and value types are subtypes of Any, so entries
     * come back as whatever Moshi's default reading produces for the JSON content.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                Types.subtypeOf(Any::class.java),
                Types.subtypeOf(Any::class.java)
            ),
            emptySet(),
            "extra"
        )

    /**
     * Built from the primitive boolean class, so it is meant for the settings that may not be
     * null: fillContainer, hideOnPhone and hideOnTablet.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "fillContainer"
    )

    /**
     * Used for all non-null Int settings: the three margins, moduleTitleSize and numberOfRows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "leftMargin"
    )

    /**
     * The boxed Int type lets JSON null come back as null, which suits the two item size settings
     * that may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "moduleItemHeadlineSize"
    )

    /**
     * Non-null String adapter for moduleTitleColor and moduleTitleFont; each read is still checked
     * for null right after it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "moduleTitleColor"
    )

    /**
     * Reads one JSON object and returns a new instance. It throws through Util.unexpectedNull when
     * a non-null setting holds null, and it lets exceptions from the reader or the delegate
     * adapters propagate.
     */
    override fun fromJson(reader: JsonReader): AppSwitchModuleConfiguration {
        // Consumes the opening brace and throws if the next token is not an object; the loop below
        // then runs until hasNext sees the matching closing brace.
        reader.beginObject()

        var applicationId: String? = null
        var drawableForButtonImage_phone: String? = null
        var drawableForButtonImage_tablet_landscape: String? = null
        var drawableForButtonImage_tablet_portrait: String? = null
        var urlForButtonImage_phone: String? = null
        var urlForButtonImage_tablet_landscape: String? = null
        var urlForButtonImage_tablet_portrait: String? = null
        var extra: Map<*, *>? = null
        // Each *Set flag stays 0 until its key is read, even when the value read is null; this
        // flag is how the code tells an explicit null from a missing key for the nullable
        // inherited settings.
        var extraSet = 0
        // Non-null settings are held in nullable locals where null means the key was not seen; a
        // JSON null never stays stored here, because the branch throws first.
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var moduleBackgroundColorSet = 0
        var moduleItemBackgroundColor: String? = null
        var moduleItemBackgroundColorSet = 0
        var moduleItemHeadlineColor: String? = null
        var moduleItemHeadlineColorSet = 0
        var moduleItemHeadlineFont: String? = null
        var moduleItemHeadlineFontSet = 0
        var moduleItemHeadlineSize: Int? = null
        var moduleItemHeadlineSizeSet = 0
        var moduleItemSubheadlineColor: String? = null
        var moduleItemSubheadlineColorSet = 0
        var moduleItemSubheadlineFont: String? = null
        var moduleItemSubheadlineFontSet = 0
        var moduleItemSubheadlineSize: Int? = null
        var moduleItemSubheadlineSizeSet = 0
        var moduleTitle: String? = null
        var moduleTitleSet = 0
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var typeSet = 0

        // Keys may come in any order; a key that appears twice is read twice, and the later value
        // overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The seven constructor values need no flag: each is nullable, so an absent key
                // and an explicit null both pass null to the constructor.
                0 -> applicationId = nullableStringAdapter.fromJson(reader)
                1 -> drawableForButtonImage_phone = nullableStringAdapter.fromJson(reader)
                2 -> drawableForButtonImage_tablet_landscape = nullableStringAdapter.fromJson(reader)
                3 -> drawableForButtonImage_tablet_portrait = nullableStringAdapter.fromJson(reader)
                4 -> urlForButtonImage_phone = nullableStringAdapter.fromJson(reader)
                5 -> urlForButtonImage_tablet_landscape = nullableStringAdapter.fromJson(reader)
                6 -> urlForButtonImage_tablet_portrait = nullableStringAdapter.fromJson(reader)
                // extra is nullable and set after construction, so the flag records that the key
                // was present even when its value is null.
                7 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = 1
                }
                8 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // unexpectedNull builds an exception naming the property, the JSON key and the
                    // reader's path, so the whole read fails instead of returning a partly filled
                    // object.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull(
                            "fillContainer",
                            "fillContainer",
                            reader
                        )
                    }
                }
                9 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                10 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                11 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                12 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull(
                            "marginAboveTitle",
                            "marginAboveTitle",
                            reader
                        )
                    }
                }
                13 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull(
                            "marginBelowTitle",
                            "marginBelowTitle",
                            reader
                        )
                    }
                }
                // From here through moduleTitle, each nullable inherited setting is read and its
                // flag is raised, whether the value is a string, a number or null.
                14 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = 1
                }
                15 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = 1
                }
                16 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = 1
                }
                17 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = 1
                }
                18 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = 1
                }
                19 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = 1
                }
                20 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = 1
                }
                21 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = 1
                }
                22 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = 1
                }
                // moduleTitleColor and moduleTitleFont are the only String settings that may not
                // be null; a JSON null for either one aborts the read.
                23 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleColor",
                            "moduleTitleColor",
                            reader
                        )
                    }
                }
                24 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleFont",
                            "moduleTitleFont",
                            reader
                        )
                    }
                }
                25 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull(
                            "moduleTitleSize",
                            "moduleTitleSize",
                            reader
                        )
                    }
                }
                26 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull(
                            "numberOfRows",
                            "numberOfRows",
                            reader
                        )
                    }
                }
                // type is nullable and flagged like the other nullable inherited settings, so
                // {"type": null} clears a default while a missing type keeps it.
                27 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName above is needed because selectName does not consume a name it fails
                    // to match. skipValue then drops the whole value, including nested objects or
                    // arrays, so unknown keys are ignored without error.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; nothing is constructed until the whole object has been read.
        reader.endObject()
        // The object is built in two stages. The constructor takes only the seven declared
        // properties, then apply overwrites inherited properties so that any value they already
        // hold survives for keys that were absent.
        val result = AppSwitchModuleConfiguration(
            applicationId,
            drawableForButtonImage_phone,
            drawableForButtonImage_tablet_landscape,
            drawableForButtonImage_tablet_portrait,
            urlForButtonImage_phone,
            urlForButtonImage_tablet_landscape,
            urlForButtonImage_tablet_portrait
        ).apply {
            // Flag pattern: with extraSet 0 the property is assigned its own current value, that
            // is, left unchanged; with 1 the read value is stored, even if it is null.
            this.extra = if (extraSet == 0) this.extra else extra
            // Elvis pattern for non-null settings: a null local means the key was missing, so the
            // existing value is kept. For {"fillContainer": true} the local is true and replaces
            // it; with no fillContainer key the local stays null and this.fillContainer is
            // reassigned to itself.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            // Example: {"moduleBackgroundColor": null} gives flag 1 and local null, so the
            // property becomes null; an object without the key gives flag 0 and keeps the current
            // value.
            this.moduleBackgroundColor =
                if (moduleBackgroundColorSet == 0) this.moduleBackgroundColor else moduleBackgroundColor
            this.moduleItemBackgroundColor =
                if (moduleItemBackgroundColorSet == 0) this.moduleItemBackgroundColor else moduleItemBackgroundColor
            this.moduleItemHeadlineColor =
                if (moduleItemHeadlineColorSet == 0) this.moduleItemHeadlineColor else moduleItemHeadlineColor
            this.moduleItemHeadlineFont =
                if (moduleItemHeadlineFontSet == 0) this.moduleItemHeadlineFont else moduleItemHeadlineFont
            this.moduleItemHeadlineSize =
                if (moduleItemHeadlineSizeSet == 0) this.moduleItemHeadlineSize else moduleItemHeadlineSize
            this.moduleItemSubheadlineColor =
                if (moduleItemSubheadlineColorSet == 0) this.moduleItemSubheadlineColor else moduleItemSubheadlineColor
            this.moduleItemSubheadlineFont =
                if (moduleItemSubheadlineFontSet == 0) this.moduleItemSubheadlineFont else moduleItemSubheadlineFont
            this.moduleItemSubheadlineSize =
                if (moduleItemSubheadlineSizeSet == 0) this.moduleItemSubheadlineSize else moduleItemSubheadlineSize
            this.moduleTitle = if (moduleTitleSet == 0) this.moduleTitle else moduleTitle
            // These four settings are non-null, so like fillContainer they keep their existing
            // value whenever the key was absent.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            this.type = if (typeSet == 0) this.type else type
        }

        return result
    }

    /**
     * Writes all 28 keys in the same order as the options table, whether a value is null, read
     * from JSON or left at its default.
     */
    override fun toJson(writer: JsonWriter, value: AppSwitchModuleConfiguration?) {
        // This adapter cannot write null itself as an object; callers that need to write null wrap
        // it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written for null values too. With the writer's serializeNulls off, Moshi omits
        // such a name together with its null value; with it on, they appear as JSON null.
        writer.name("applicationId")
        nullableStringAdapter.toJson(writer, value.applicationId)
        writer.name("drawableForButtonImage_phone")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_phone)
        writer.name("drawableForButtonImage_tablet_landscape")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_tablet_landscape)
        writer.name("drawableForButtonImage_tablet_portrait")
        nullableStringAdapter.toJson(writer, value.drawableForButtonImage_tablet_portrait)
        writer.name("urlForButtonImage_phone")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_phone)
        writer.name("urlForButtonImage_tablet_landscape")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_tablet_landscape)
        writer.name("urlForButtonImage_tablet_portrait")
        nullableStringAdapter.toJson(writer, value.urlForButtonImage_tablet_portrait)
        // extra goes through the same generic map adapter used for reading, so its entries must be
        // values Moshi can write.
        writer.name("extra")
        nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value.extra)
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
     * Returns the fixed text GeneratedJsonAdapter(AppSwitchModuleConfiguration); 50 is only the
     * builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(50).apply {
            append("GeneratedJsonAdapter(")
            append("AppSwitchModuleConfiguration")
            append(')')
        }.toString()
    }
}
