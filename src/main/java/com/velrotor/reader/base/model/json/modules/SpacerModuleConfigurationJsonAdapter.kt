/*
 * Converts between JSON objects and SpacerModuleConfiguration using Moshi. Reading has two stages.
 * First, fromJson collects each recognised key into a local, records which keys appeared in two
 * bit masks, and builds the instance from size alone. Then applyMask writes the other 21
 * properties onto that instance. The constructor used when size is missing is found by reflection
 * once and cached in constructorRef, while toJson writes every property under the same names
 * listed in options.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpacerModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SpacerModuleConfiguration>() {

    /**
     * Caches the synthetic (int, int, marker) constructor used when size is absent. It is volatile
     * so other threads see a fully published reference, and a concurrent first call at worst looks
     * it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<SpacerModuleConfiguration>? = null

    /**
     * selectName returns a key's position in this list, so index 0 is size and index 21 is type.
     * The when branches in fromJson and the mask bits both follow these positions, so reordering
     * names means changing all three.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("size", "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle",
            "marginBelowTitle", "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
            "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor", "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type")

    /**
     * Shared by size, the three margins, moduleTitleSize and numberOfRows. It reads primitive
     * ints, so none of those keys accepts a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

    /**
     * Reads extra as a map with any key and value types, and allows null.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*, *>?> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)),
            emptySet(), "extra")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "fillContainer")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "moduleBackgroundColor")

    /**
     * Uses the boxed Integer type so the two item size properties can hold a JSON null, unlike
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")

    /**
     * Non-null string adapter for moduleTitleColor and moduleTitleFont, so a JSON null for either
     * ends the read with an exception.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    override fun toString(): String = "GeneratedJsonAdapter(${"SpacerModuleConfiguration"})"

    /**
     * Reads one JSON object. Unknown keys are skipped, and with a repeated key the later value
     * wins because each branch just overwrites its local. A missing non-null key leaves its local
     * null, which applyMask treats as keeping the current value rather than as an error.
     */
    override fun fromJson(reader: JsonReader): SpacerModuleConfiguration {
        // size starts at 0 only as a placeholder; whether it was read is tracked in mask0, not by
        // its value.
        var size: Int = 0
        var extra: Map<*, *>? = null
        // For non-null properties, a local that is still null after the loop means the key was
        // absent, because an explicit JSON null throws during the read.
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

        reader.beginObject()
        // All bits set means nothing has been read yet; reading size clears bit 0, turning -1 into
        // -2.
        var mask0 = -1
        // A cleared bit marks an optional property that was present in the JSON
        var mask1 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is dropped along with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    extra = nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
                    // Bit positions in mask1 equal the key's index in options, so extra at index 1
                    // clears bit 1 (0x2) and type at index 21 clears bit 21 (0x200000).
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Non-null properties set no mask bit; their presence shows only in the local
                    // becoming non-null.
                    fillContainer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                3 -> hideOnPhone = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                4 -> hideOnTablet = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                5 -> leftMargin =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                6 -> marginAboveTitle =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "marginAboveTitle",
                            "marginAboveTitle",
                            reader
                        )
                7 -> marginBelowTitle =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                8 -> {
                    // A JSON null here still clears bit 8, so an explicit null overwrites the
                    // current value while an absent key leaves it unchanged.
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                9 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                10 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                11 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                12 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffefff.toInt()
                }
                13 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffdfff.toInt()
                }
                14 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffbfff.toInt()
                }
                15 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffff7fff.toInt()
                }
                16 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffeffff.toInt()
                }
                17 -> moduleTitleColor =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                18 -> moduleTitleFont =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                19 -> moduleTitleSize =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                20 -> numberOfRows =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                21 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffdfffff.toInt()
                }
            }
        }
        // endObject requires the loop to have consumed every name and value of this object.
        reader.endObject()

        val localConstructor: Constructor<SpacerModuleConfiguration>? = this.constructorRef
        // mask0 == -2 means exactly bit 0 was cleared, so size was present and the ordinary
        // constructor can take it directly.
        val result: SpacerModuleConfiguration = if (mask0 == -2) {
            SpacerModuleConfiguration(size)
        } else {
            // Without "size" the synthetic default-arguments constructor supplies its default
            val localConstructorWithResult: Constructor<SpacerModuleConfiguration> =
                localConstructor ?: SpacerModuleConfiguration::class.java.getDeclaredConstructor(
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // When this branch runs, mask0 is still -1, so bit 0 tells the constructor to ignore
            // the placeholder 0 and use its own default size. The trailing null fills the marker
            // parameter.
            localConstructorWithResult.newInstance(size, mask0, null)
        }

        // The remaining properties are not constructor parameters, so they are assigned onto the
        // new instance afterwards.
        return result.applyMask(
            mask1,
            extra,
            fillContainer,
            hideOnPhone,
            hideOnTablet,
            leftMargin,
            marginAboveTitle,
            marginBelowTitle,
            moduleBackgroundColor,
            moduleItemBackgroundColor,
            moduleItemHeadlineColor,
            moduleItemHeadlineFont,
            moduleItemHeadlineSize,
            moduleItemSubheadlineColor,
            moduleItemSubheadlineFont,
            moduleItemSubheadlineSize,
            moduleTitle,
            moduleTitleColor,
            moduleTitleFont,
            moduleTitleSize,
            numberOfRows,
            type,
        )
    }

    /**
     * Writes parsed values onto the receiver. Nullable properties are decided by mask1: for
     * example, JSON {"type": null} leaves mask1 at 0xffdfffff, so (mask1 and 0x200000) is 0 and
     * type becomes null. Without the key the bit stays set and the current value remains. Non-null
     * properties use the elvis fallback instead.
     */
    private fun SpacerModuleConfiguration.applyMask(
        mask1: Int,
        extra: Map<*, *>?,
        fillContainer: Boolean?,
        hideOnPhone: Boolean?,
        hideOnTablet: Boolean?,
        leftMargin: Int?,
        marginAboveTitle: Int?,
        marginBelowTitle: Int?,
        moduleBackgroundColor: String?,
        moduleItemBackgroundColor: String?,
        moduleItemHeadlineColor: String?,
        moduleItemHeadlineFont: String?,
        moduleItemHeadlineSize: Int?,
        moduleItemSubheadlineColor: String?,
        moduleItemSubheadlineFont: String?,
        moduleItemSubheadlineSize: Int?,
        moduleTitle: String?,
        moduleTitleColor: String?,
        moduleTitleFont: String?,
        moduleTitleSize: Int?,
        numberOfRows: Int?,
        type: String?
    ): SpacerModuleConfiguration {
        // Optional properties take the parsed value only when present in the JSON
        if ((mask1 and 0x2) == 0) {
            this.extra = extra
        } else {
            this.extra = this.extra
        }

        // Required properties keep the current value when absent
        this.fillContainer = fillContainer ?: this.fillContainer
        this.hideOnPhone = hideOnPhone ?: this.hideOnPhone
        this.hideOnTablet = hideOnTablet ?: this.hideOnTablet
        this.leftMargin = leftMargin ?: this.leftMargin
        this.marginAboveTitle = marginAboveTitle ?: this.marginAboveTitle
        this.marginBelowTitle = marginBelowTitle ?: this.marginBelowTitle

        if ((mask1 and 0x100) == 0) {
            this.moduleBackgroundColor = moduleBackgroundColor
        } else {
            this.moduleBackgroundColor = this.moduleBackgroundColor
        }

        if ((mask1 and 0x200) == 0) {
            this.moduleItemBackgroundColor = moduleItemBackgroundColor
        } else {
            this.moduleItemBackgroundColor = this.moduleItemBackgroundColor
        }


        if ((mask1 and 0x400) == 0) {
            this.moduleItemHeadlineColor = moduleItemHeadlineColor
        } else {
            this.moduleItemHeadlineColor = this.moduleItemHeadlineColor
        }

        if ((mask1 and 0x800) == 0) {
            this.moduleItemHeadlineFont = moduleItemHeadlineFont
        } else {
            this.moduleItemHeadlineFont = this.moduleItemHeadlineFont
        }

        // Same test at bit 12 (0x1000) for the boxed moduleItemHeadlineSize, so a JSON null sets
        // it to null rather than to a number.
        if ((mask1 and 0x1000) == 0) {
            this.moduleItemHeadlineSize = moduleItemHeadlineSize
        } else {
            this.moduleItemHeadlineSize = this.moduleItemHeadlineSize
        }

        if ((mask1 and 0x2000) == 0) {
            this.moduleItemSubheadlineColor = moduleItemSubheadlineColor
        } else {
            this.moduleItemSubheadlineColor = this.moduleItemSubheadlineColor
        }

        if ((mask1 and 0x4000) == 0) {
            this.moduleItemSubheadlineFont = moduleItemSubheadlineFont
        } else {
            this.moduleItemSubheadlineFont = this.moduleItemSubheadlineFont
        }

        if ((mask1 and 0x8000) == 0) {
            this.moduleItemSubheadlineSize = moduleItemSubheadlineSize
        } else {
            this.moduleItemSubheadlineSize = this.moduleItemSubheadlineSize
        }

        if ((mask1 and 0x10000) == 0) {
            this.moduleTitle = moduleTitle
        } else {
            this.moduleTitle = this.moduleTitle
        }

        // moduleTitleColor and moduleTitleFont are non-null strings, so an absent key falls back
        // to the value the instance already holds.
        this.moduleTitleColor = moduleTitleColor ?: this.moduleTitleColor
        this.moduleTitleFont = moduleTitleFont ?: this.moduleTitleFont

        this.moduleTitleSize = moduleTitleSize ?: this.moduleTitleSize
        this.numberOfRows = numberOfRows ?: this.numberOfRows


        if ((mask1 and 0x200000) == 0) {
            this.type = type
        } else {
            this.type = this.type
        }

        // Returns the same receiver that fromJson built, not a copy.
        return this
    }

    /**
     * Writes all 22 properties in the order of options, each with the adapter that reads it.
     * Whether null entries appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: SpacerModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        // size is always written, even when it equals the constructor default, so reading the
        // output back takes the direct-constructor path.
        intAdapter.toJson(writer, value.size)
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
}
