/*
 * Converts between JSON objects and MobileEditionModuleConfiguration with Moshi, reading and
 * writing 22 named fields through a set of per-type delegate adapters built once from the supplied
 * Moshi. fromJson first collects each field into a local variable, then builds the object with
 * only titles passed to the constructor and copies the other values onto it. Fields missing from
 * the JSON keep whatever value the constructed object already holds. toJson writes every field
 * under its name, in the same order as the option table.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no mutable state after construction: the options table and delegate adapters are fixed, so
 * one instance can serve many reads and writes.
 */
class MobileEditionModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MobileEditionModuleConfiguration>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering or inserting a name requires renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("titles", "extra",
            "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * The third argument to each moshi.adapter call is a field name that Moshi uses only for error
     * messages; one delegate is then reused for every field of the same type.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "titles")

    /**
     * Accepts any JSON object, with keys and values of any type, so "extra" can carry free-form
     * data.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
            emptySet(), "extra")

    /**
     * Shared by fillContainer, hideOnPhone and hideOnTablet, which must not be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "fillContainer")

    /**
     * Non-null Int delegate used for the margins, moduleTitleSize and numberOfRows; a JSON null
     * for these fields is rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type so that a JSON null for the headline and subheadline sizes is
     * read as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * Non-null String delegate for moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    /**
     * Example: {"numberOfRows":3,"moduleTitle":null,"foo":1} sets numberOfRows to 3 and
     * moduleTitle to null, skips foo, and leaves every other field at the constructed object's
     * value. If a key appears twice, the later value wins.
     */
    override fun fromJson(reader: JsonReader): MobileEditionModuleConfiguration {
        reader.beginObject()
        var titles: List<String>? = null
        var extra: Map<*, *>? = null
        // Nullable fields get a "has" flag because null cannot distinguish "sent as JSON null"
        // from "absent". Non-null fields need no flag, since they are rejected when null, so a
        // null local means the key was missing.
        var hasextra = false
        var fillContainer: Boolean? = null
        var hideOnPhone: Boolean? = null
        var hideOnTablet: Boolean? = null
        var leftMargin: Int? = null
        var marginAboveTitle: Int? = null
        var marginBelowTitle: Int? = null
        var moduleBackgroundColor: String? = null
        var hasmoduleBackgroundColor = false
        var moduleItemBackgroundColor: String? = null
        var hasmoduleItemBackgroundColor = false
        var moduleItemHeadlineColor: String? = null
        var hasmoduleItemHeadlineColor = false
        var moduleItemHeadlineFont: String? = null
        var hasmoduleItemHeadlineFont = false
        var moduleItemHeadlineSize: Int? = null
        var hasmoduleItemHeadlineSize = false
        var moduleItemSubheadlineColor: String? = null
        var hasmoduleItemSubheadlineColor = false
        var moduleItemSubheadlineFont: String? = null
        var hasmoduleItemSubheadlineFont = false
        var moduleItemSubheadlineSize: Int? = null
        var hasmoduleItemSubheadlineSize = false
        var moduleTitle: String? = null
        var hasmoduleTitle = false
        var moduleTitleColor: String? = null
        var moduleTitleFont: String? = null
        var moduleTitleSize: Int? = null
        var numberOfRows: Int? = null
        var type: String? = null
        var hastype = false
        // Consumes one name/value pair per pass until the object ends; the delegate adapters
        // advance the reader past each value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // titles has no has-flag: when the key is absent it stays null and is passed that
                // way to the constructor.
                0 -> titles = nullableListOfStringAdapter.fromJson(reader)
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    hasextra = true
                }
                2 -> {
                    // Util.unexpectedNull builds a JsonDataException naming the field and the
                    // reader's path, so a JSON null here aborts the whole read.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "fillContainer", "fillContainer", reader)
                }
                3 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hideOnPhone",  "hideOnPhone", reader)
                }
                4 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hideOnTablet", "hideOnTablet", reader)
                }
                5 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "leftMargin", "leftMargin", reader)
                }
                6 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginAboveTitle", "marginAboveTitle", reader)
                }
                7 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "marginBelowTitle", "marginBelowTitle", reader)
                }
                8 -> {
                    // Explicit null is kept: the flag makes the apply block overwrite the property
                    // with null instead of keeping its initial value.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    hasmoduleBackgroundColor = true
                }
                9 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    hasmoduleItemBackgroundColor = true
                }
                10 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    hasmoduleItemHeadlineColor = true
                }
                11 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    hasmoduleItemHeadlineFont = true
                }
                12 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    hasmoduleItemHeadlineSize = true
                }
                13 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    hasmoduleItemSubheadlineColor = true
                }
                14 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    hasmoduleItemSubheadlineFont = true
                }
                15 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    hasmoduleItemSubheadlineSize = true
                }
                16 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    hasmoduleTitle = true
                }
                17 -> {
                    // Unlike the other colour fields, moduleTitleColor cannot be null.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleColor", "moduleTitleColor", reader)
                }
                18 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleFont", "moduleTitleFont", reader)
                }
                19 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "moduleTitleSize", "moduleTitleSize", reader)
                }
                20 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "numberOfRows", "numberOfRows", reader)
                }
                21 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    hastype = true
                }
                -1 -> {
                    // Index -1 means the name is not in options; both the name and its whole
                    // value, including nested objects, are discarded so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must run after the loop to consume the closing brace; it fails if the object is not
        // properly closed.
        reader.endObject()
        // The remaining fields are assigned after construction, so each keeps its initial value
        // unless the JSON supplied it.
        val result = MobileEditionModuleConfiguration(
                titles = titles
        ).apply {
            // For flagged fields the flag, not the value, decides: present-with-null overwrites,
            // absent leaves this.extra as it was.
            this.extra = if (hasextra) extra else this.extra
            // For non-null fields, a null local can only mean the key was absent, so the elvis
            // falls back to the current property value.
            this.fillContainer = fillContainer ?: this.fillContainer
            this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
            this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
            this.leftMargin = leftMargin ?: this.leftMargin
            this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
            this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
            this.moduleBackgroundColor = if (hasmoduleBackgroundColor) moduleBackgroundColor else
                    this.moduleBackgroundColor
            this.moduleItemBackgroundColor = if (hasmoduleItemBackgroundColor) {
                moduleItemBackgroundColor
            } else {
                this.moduleItemBackgroundColor
            }
            this.moduleItemHeadlineColor = if (hasmoduleItemHeadlineColor) moduleItemHeadlineColor else
                    this.moduleItemHeadlineColor
            this.moduleItemHeadlineFont = if (hasmoduleItemHeadlineFont) {
                moduleItemHeadlineFont
            } else {
                this.moduleItemHeadlineFont
            }
            this.moduleItemHeadlineSize = if (hasmoduleItemHeadlineSize) {
                moduleItemHeadlineSize
            } else {
                this.moduleItemHeadlineSize
            }
            this.moduleItemSubheadlineColor = if (hasmoduleItemSubheadlineColor) {
                moduleItemSubheadlineColor
            } else {
                this.moduleItemSubheadlineColor
            }
            this.moduleItemSubheadlineFont = if (hasmoduleItemSubheadlineFont) {
                moduleItemSubheadlineFont
            } else {
                this.moduleItemSubheadlineFont
            }
            this.moduleItemSubheadlineSize = if (hasmoduleItemSubheadlineSize) {
                moduleItemSubheadlineSize
            } else {
                this.moduleItemSubheadlineSize
            }
            this.moduleTitle = if (hasmoduleTitle) moduleTitle else this.moduleTitle
            // moduleTitleColor and moduleTitleFont use the elvis fallback because their parse
            // branches reject null.
            this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
            this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont
            this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
            this.numberOfRows = numberOfRows ?: this.numberOfRows
            // type is the last field and follows the same flag rule as the other nullable strings.
            this.type = if (hastype) type else this.type
        }
        return result
    }

    /**
     * Writes all 22 keys unconditionally. Whether null-valued nullable fields appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: MobileEditionModuleConfiguration?) {
        // A null top-level value is refused rather than written as JSON null; callers that need
        // null support must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titles")
        // The write order mirrors the options table, so output read back through fromJson hits the
        // branches in index order.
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

    /**
     * The argument to buildString only presizes the builder; the returned text names the model
     * type for debugging.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("MobileEditionModuleConfiguration").append(')')
    }
}
