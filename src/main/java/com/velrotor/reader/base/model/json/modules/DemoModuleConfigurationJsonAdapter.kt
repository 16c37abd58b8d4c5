/*
 * Converts DemoModuleConfiguration objects to and from JSON objects with Moshi, handing each value
 * to a per-type adapter obtained once from the Moshi instance passed in. fromJson reads keys in
 * any order into local variables, builds the object from demoTitle and showBanner only, and then
 * copies the other values onto its mutable properties. When either constructor value is missing,
 * the class's default-argument constructor is found by reflection, cached in constructorRef, and
 * told through a bit mask which parameters to default. toJson emits a name for every one of the 23
 * properties in a fixed order, whatever keys the input had.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DemoModuleConfigurationJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DemoModuleConfiguration>() {
    @Volatile
    private var constructorRef: Constructor<DemoModuleConfiguration>? = null

    /**
     * selectName returns a name's index in this list, so the order here must match the branch
     * numbers in fromJson: 0 is demoTitle and 22 is type. Reordering one without the other sends
     * values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("demoTitle", "showBanner", "extra", "fillContainer",
            "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
            "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
            "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
            "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle",
            "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * One adapter per value type is shared by every property of that type; the trailing name only
     * labels Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "demoTitle")

    /**
     * Built on the primitive boolean type, so it serves the non-null Boolean properties; a JSON
     * null for those keys ends in an exception in fromJson rather than a stored value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "showBanner")

    /**
     * Reads extra as a map whose keys and values may be of any type.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java),
                    Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "leftMargin")

    /**
     * javaObjectType gives the boxed Integer, whose adapter accepts JSON null, unlike intAdapter
     * built on the primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "moduleItemHeadlineSize")

    /**
     * Serves the non-null String properties; a JSON null for them is turned into an exception by
     * Util.unexpectedNull in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "moduleTitleColor")

    /**
     * 45 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DemoModuleConfiguration").append(')')
    }

    /**
     * Reads one JSON object and returns a new instance; keys may arrive in any order and unknown
     * keys are ignored, but a null for a non-null property throws.
     */
    override fun fromJson(reader: JsonReader): DemoModuleConfiguration {
        // Starts as false rather than null so the reflective constructor, whose second slot is a
        // primitive boolean, always receives a value; when the key is absent the mask makes the
        // constructor ignore it.
        var showBanner: Boolean? = false
        // Each cleared bit marks a constructor parameter that was present in the JSON
        var mask0 = -1

        var demoTitle: String? = null

        var extra: Map<*, *>? = null
        // Needed because extra stays null both when the key is missing and when it holds an
        // explicit JSON null; only the second should overwrite the property.
        var hasExtra = false

        // For the non-null properties, null here can only mean the key was absent, since a JSON
        // null for them throws while reading.
        var fillContainer: Boolean? = null

        var hideOnPhone: Boolean? = null

        var hideOnTablet: Boolean? = null

        var leftMargin: Int? = null

        var marginAboveTitle: Int? = null

        var marginBelowTitle: Int? = null

        var moduleBackgroundColor: String? = null
        var hasModuleBackgroundColor = false

        var moduleItemBackgroundColor: String? = null
        var hasModuleItemBackgroundColor = false

        var moduleItemHeadlineColor: String? = null
        var hasModuleItemHeadlineColor = false

        var moduleItemHeadlineFont: String? = null
        var hasModuleItemHeadlineFont = false

        var moduleItemHeadlineSize: Int? = null
        var hasModuleItemHeadlineSize = false

        var moduleItemSubheadlineColor: String? = null
        var hasModuleItemSubheadlineColor = false

        var moduleItemSubheadlineFont: String? = null
        var hasModuleItemSubheadlineFont = false

        var moduleItemSubheadlineSize: Int? = null
        var hasModuleItemSubheadlineSize = false

        var moduleTitle: String? = null
        var hasModuleTitle = false

        var moduleTitleColor: String? = null

        var moduleTitleFont: String? = null

        var moduleTitleSize: Int? = null

        var numberOfRows: Int? = null

        var type: String? = null
        var hasType = false

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, nested objects
                    // included, so extra fields in the input never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    demoTitle = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0, the demoTitle slot, even when the value read is null, because
                    // null is a valid demoTitle.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    showBanner = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("showBanner", "showBanner", reader)
                    // Clears bit 1, the showBanner slot.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    hasExtra = true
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
                    leftMargin = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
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
                    hasModuleBackgroundColor = true
                }
                10 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    hasModuleItemBackgroundColor = true
                }
                11 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    hasModuleItemHeadlineColor = true
                }
                12 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    hasModuleItemHeadlineFont = true
                }
                13 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    hasModuleItemHeadlineSize = true
                }
                14 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    hasModuleItemSubheadlineColor = true
                }
                15 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    hasModuleItemSubheadlineFont = true
                }
                16 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    hasModuleItemSubheadlineSize = true
                }
                17 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    hasModuleTitle = true
                }
                18 -> {
                    moduleTitleColor = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                19 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                20 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                21 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                22 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    hasType = true
                }
            }
        }
        reader.endObject()
        val result: DemoModuleConfiguration
        // Both bits cleared means -1 with bits 0 and 1 removed, which is 0xfffffffc, so the
        // ordinary constructor gets both values. Example: JSON with only showBanner leaves mask0
        // at 0xfffffffd, bit 0 still set, so the else branch runs and demoTitle takes its declared
        // default.
        if (mask0 == 0xfffffffc.toInt()) {
            result = DemoModuleConfiguration(
                    demoTitle = demoTitle,
                    showBanner = showBanner as Boolean
            )
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<DemoModuleConfiguration> = this.constructorRef
                    ?: DemoModuleConfiguration::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the parameter types looked up above: demoTitle, showBanner, the
            // mask, and null for the marker parameter.
            result = localConstructor.newInstance(demoTitle, showBanner, mask0, null)
        }
        // Properties outside the constructor are set only afterward, so a key missing from the
        // input keeps whatever value the class initialises that property with.
        result.apply {
            if (hasExtra) {
                this.extra = extra
            }
            fillContainer?.let { this.fillContainer = it }
            hideOnPhone?.let { this.hideOnPhone = it }
            hideOnTablet?.let { this.hideOnTablet = it }
            leftMargin?.let { this.leftMargin = it }
            marginAboveTitle?.let { this.marginAboveTitle = it }
            marginBelowTitle?.let { this.marginBelowTitle = it }
            // The has flag lets an explicit null, as in "moduleBackgroundColor": null, overwrite
            // the default with null, while an absent key leaves the default untouched; the same
            // holds for every has-guarded property below.
            if (hasModuleBackgroundColor) {
                this.moduleBackgroundColor = moduleBackgroundColor
            }
            if (hasModuleItemBackgroundColor) {
                this.moduleItemBackgroundColor = moduleItemBackgroundColor
            }
            if (hasModuleItemHeadlineColor) {
                this.moduleItemHeadlineColor = moduleItemHeadlineColor
            }
            if (hasModuleItemHeadlineFont) {
                this.moduleItemHeadlineFont = moduleItemHeadlineFont
            }
            if (hasModuleItemHeadlineSize) {
                this.moduleItemHeadlineSize = moduleItemHeadlineSize
            }
            if (hasModuleItemSubheadlineColor) {
                this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
            }
            if (hasModuleItemSubheadlineFont) {
                this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
            }
            if (hasModuleItemSubheadlineSize) {
                this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
            }
            if (hasModuleTitle) {
                this.moduleTitle = moduleTitle
            }
            // The non-null String and Int properties use let, so only a value actually read
            // replaces the default.
            moduleTitleColor?.let { this.moduleTitleColor = it }
            moduleTitleFont?.let { this.moduleTitleFont = it }
            moduleTitleSize?.let { this.moduleTitleSize = it }
            numberOfRows?.let { this.numberOfRows = it }
            if (hasType) {
                this.type = type
            }
        }
        return result
    }

    /**
     * Writes one JSON object with all 23 properties; a null value_ is rejected at once instead of
     * being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DemoModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options list; nulls from nullable properties
        // go to the nullable adapters, and whether they appear in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("demoTitle")
        nullableStringAdapter.toJson(writer, value_.demoTitle)
        writer.name("showBanner")
        booleanAdapter.toJson(writer, value_.showBanner)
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
