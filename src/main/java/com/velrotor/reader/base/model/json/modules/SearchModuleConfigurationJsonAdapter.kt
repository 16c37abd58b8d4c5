/*
 * Converts SearchModuleConfiguration to and from a JSON object with Moshi. fromJson reads keys in
 * any order into locals and tracks which ones appeared. It then builds the object through one of
 * two constructor paths and copies every value that was read onto the new instance's properties.
 * toJson writes all 22 keys back in one fixed order, using the same child adapters. The only
 * shared state is the cached reflective constructor, which is filled on the first read where
 * "extra_titles" is absent.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The child adapters are resolved once, when the adapter is built, and reused on every read and
 * write.
 */
class SearchModuleConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchModuleConfiguration>() {
    /**
     * selectName returns the position of a key in this list, so the order here must match the
     * branch numbers in fromJson. For example, "type" is at index 21, and "extra_titles" is at
     * index 0 but fills the property extraTitlesToSearch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("extra_titles", "extra",
            "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor",
            "moduleItemHeadlineColor", "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont", "moduleItemSubheadlineSize",
            "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows",
            "type")

    /**
     * Child adapters are shared by type. For example, booleanAdapter serves all three hide and
     * fill flags, and intAdapter serves all five margin, size and row fields.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "extraTitlesToSearch")

    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(),
            "extra")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "fillContainer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "leftMargin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "moduleBackgroundColor")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * This adapter is requested for the same String type as nullableStringAdapter. Null is
     * rejected only by the explicit checks in fromJson, for moduleTitleColor and moduleTitleFont.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<SearchModuleConfiguration>? = null

    /**
     * The capacity 47 is the exact length of the result: "GeneratedJsonAdapter(" is 21 characters,
     * the class name is 25, and ')' is 1.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SearchModuleConfiguration").append(')')
    }

    /**
     * The method has three phases: read every key into locals, pick a constructor from mask0, then
     * overwrite properties from the locals. If the same key appears twice, the last value wins
     * because the local is simply reassigned.
     */
    override fun fromJson(reader: JsonReader): SearchModuleConfiguration {
        var extraTitlesToSearch: List<String>? = null
        var extra: Map<*, *>? = null
        // The *Set flags belong to properties that accept null. They tell an explicit JSON null,
        // which must be applied, apart from a missing key, which must keep the constructor's
        // value.
        var extraSet: Boolean = false
        // Non-null properties need no flag, because their locals stay null only when the key is
        // absent. A JSON null is rejected while reading.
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
        // Bit 0 set means "use the constructor default for extraTitlesToSearch". Every bit starts
        // set, and reading "extra_titles" clears bit 0.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Matching against the prebuilt options avoids a string comparison per branch. Keys
            // not in the list come back as -1.
            when (reader.selectName(options)) {
                0 -> {
                    // Even a JSON null here clears the bit, so an explicit null overrides the
                    // constructor default instead of keeping it.
                    extraTitlesToSearch = nullableListOfStringAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 0).inv()
                    mask0 = mask0 and -0x2
                }
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    extraSet = true
                }
                2 -> {
                    fillContainer = booleanAdapter.fromJson(reader)
                    // Util.unexpectedNull builds a JsonDataException that names the property and
                    // the reader's path, so non-null fields fail the whole read rather than being
                    // left unset.
                    if (fillContainer == null) {
                        throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                    }
                }
                3 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader)
                    if (hideOnPhone == null) {
                        throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                    }
                }
                4 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader)
                    if (hideOnTablet == null) {
                        throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                    }
                }
                5 -> {
                    leftMargin = intAdapter.fromJson(reader)
                    if (leftMargin == null) {
                        throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                    }
                }
                6 -> {
                    marginAboveTitle = intAdapter.fromJson(reader)
                    if (marginAboveTitle == null) {
                        throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                    }
                }
                7 -> {
                    marginBelowTitle = intAdapter.fromJson(reader)
                    if (marginBelowTitle == null) {
                        throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                    }
                }
                8 -> {
                    // If the value is null, it is still marked as set, so the property is
                    // overwritten with null later.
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
                17 -> {
                    // moduleTitleColor is read as a required string even though absence is
                    // tolerated. Only an explicit null fails.
                    moduleTitleColor = stringAdapter.fromJson(reader)
                    if (moduleTitleColor == null) {
                        throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                    }
                }
                18 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader)
                    if (moduleTitleFont == null) {
                        throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                    }
                }
                19 -> {
                    moduleTitleSize = intAdapter.fromJson(reader)
                    if (moduleTitleSize == null) {
                        throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                    }
                }
                20 -> {
                    numberOfRows = intAdapter.fromJson(reader)
                    if (numberOfRows == null) {
                        throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                    }
                }
                21 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Both the unknown name and its whole value, including nested objects or
                    // arrays, are consumed so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject checks that the object closed properly before any instance is built.
        reader.endObject()
        // Example: with "extra_titles" present, mask0 is -1 and -2, which equals -2 (0xfffffffe),
        // so the plain constructor runs. With it absent, mask0 stays -1 and the reflective branch
        // lets the class apply its own default.
        return if (mask0 == 0xfffffffe.toInt()) {
            SearchModuleConfiguration(
                    extraTitlesToSearch = extraTitlesToSearch
            ).apply {
                // The apply block runs after construction, so these properties must be mutable.
                // Any key left absent keeps whatever value the constructor assigned.
                this.extra = if (extraSet) extra else this.extra
                // For non-null properties, the elvis operator falls back to the current value,
                // because a null local can only mean the key was missing.
                this.fillContainer = fillContainer ?: this.fillContainer
                this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
                this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
                this.leftMargin = leftMargin ?: this.leftMargin
                this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
                this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle
                // For nullable properties, the flag decides instead, since null is a legal value
                // to store.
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
        } else {
            // Kotlin's default-argument constructor takes the normal parameters, an int mask of
            // which parameters to default, and a marker parameter. The lookup happens only on the
            // first read that lacks "extra_titles".
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SearchModuleConfiguration> =
            this.constructorRef ?: SearchModuleConfiguration::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            // The argument is passed with mask0, so bit 0 tells the constructor to ignore the null
            // in that slot and use the declared default. The marker slot is null.
            localConstructor.newInstance(
                    extraTitlesToSearch,
                    mask0,
                    null
            ).apply {
                // The overwrite rules here are the same as in the plain-constructor branch, so
                // both paths end with identical property values for the same JSON.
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
    }

    /**
     * Every key is written on each call, in the same order as the options list, and the key names
     * match what fromJson accepts, so output can be read back.
     */
    override fun toJson(writer: JsonWriter, value: SearchModuleConfiguration?) {
        // Null is refused here rather than written as JSON null. Callers that need null support
        // use nullSafe(), which handles it before this method is called.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // The property extraTitlesToSearch goes out under the JSON key "extra_titles", matching
        // index 0 on the read side.
        writer.name("extra_titles")
        nullableListOfStringAdapter.toJson(writer, value.extraTitlesToSearch)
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
        // Whether null values of the nullable properties appear as "key": null or are left out
        // depends on the writer's serializeNulls setting.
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
        // A writer that was not positioned to accept a value before this object began will fail
        // inside these calls.
        writer.endObject()
    }
}
