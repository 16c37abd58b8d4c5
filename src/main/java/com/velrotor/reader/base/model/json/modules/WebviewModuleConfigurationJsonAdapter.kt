/*
 * Converts WebviewModuleConfiguration to and from JSON objects with Moshi. fromJson reads each key
 * into a local variable. It records in a bitmask which of the three leading constructor booleans
 * appeared, and in per-key flags which nullable properties appeared. It builds the object with the
 * ordinary constructor when all three booleans were given, and otherwise with the Kotlin defaults
 * constructor, found by reflection and cached in constructorRef; either way, the mutable
 * properties are then overwritten only for keys the JSON supplied. toJson writes the 25 names in
 * the same order that options lists them.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebviewModuleConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<WebviewModuleConfiguration>() {

    /**
     * selectName returns a position in this list, and fromJson's when branches are keyed by those
     * positions, so adding, removing or reordering a name means renumbering the branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "disableCache", "hardwareAccelerated", "openInternally", "url",
            "extra", "fillContainer", "hideOnPhone", "hideOnTablet", "leftMargin",
            "marginAboveTitle", "marginBelowTitle", "moduleBackgroundColor",
            "moduleItemBackgroundColor", "moduleItemHeadlineColor",
            "moduleItemHeadlineFont", "moduleItemHeadlineSize",
            "moduleItemSubheadlineColor", "moduleItemSubheadlineFont",
            "moduleItemSubheadlineSize", "moduleTitle", "moduleTitleColor",
            "moduleTitleFont", "moduleTitleSize",
            "numberOfRows", "type");

    /**
     * One adapter per value type is shared by every property of that type; the last argument is
     * only the name Moshi attaches to lookup errors, here the first property that uses it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "disableCache")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * Built as Map<? extends Object, ? extends Object>, so keys and values of any JSON type are
     * accepted, and a JSON null yields a null map.
     */
    private val nullableMapAdapter: JsonAdapter<Map<*, *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "leftMargin")
    /**
     * Uses the boxed Int type so a JSON null is read as null rather than rejected, unlike
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleItemHeadlineSize")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<WebviewModuleConfiguration>? = null

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(")
            append("WebviewModuleConfiguration")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): WebviewModuleConfiguration {

        // All bits start set; reading each of the first three keys clears one bit (bit 0
        // disableCache, bit 1 hardwareAccelerated, bit 2 openInternally), and the defaults
        // constructor treats a still-set bit as use the default for that parameter.
        var mask = -1

        // The false start values are what the constructor receives for an absent key, but the
        // matching mask bit stays set, so the constructor's own default is used instead.
        var disableCache: Boolean? = false
        var hardwareAccelerated: Boolean? = false
        var openInternally: Boolean? = false
        var url: String? = null
        var extra: Map<*, *>? = null
        // For the properties assigned after construction, null here means the key was absent, so
        // the later elvis keeps the value the constructor already set.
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

        // Set when the key was present, so that an explicit null replaces the default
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

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options; duplicate keys are read again and
            // the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped, or the next hasNext and
                    // selectName would land on the orphaned value.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property throws a JsonDataException naming the
                    // property and the reader's path instead of storing null.
                    disableCache = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disableCache", "disableCache", reader)
                    // 0xFFFFFFFE is a Long literal, so toInt() is needed to get the Int -2; for
                    // example -1 and -2 gives -2, with only bit 0 cleared.
                    mask = mask and 0xFFFFFFFEL.toInt()
                }
                1 -> {
                    hardwareAccelerated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hardwareAccelerated", "hardwareAccelerated", reader)
                    mask = mask and 0xFFFFFFFDL.toInt()
                }
                2 -> {
                    openInternally = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openInternally", "openInternally", reader)
                    mask = mask and 0xFFFFFFFBL.toInt()
                }
                3 -> {
                    // url has no presence flag because it goes straight into either constructor;
                    // when the key is absent the constructor receives null.
                    url = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    // The flag is set even when the value is null, so an explicit "extra": null
                    // replaces the default, while an absent key keeps it.
                    extra = nullableMapAdapter.fromJson(reader)
                    extraSet = true
                }
                5 -> {
                    // No flag is needed for non-null properties: a read value is never null, so a
                    // null local can only mean the key was absent.
                    fillContainer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fillContainer", "fillContainer", reader)
                }
                6 -> {
                    hideOnPhone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
                }
                7 -> {
                    hideOnTablet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideOnTablet", "hideOnTablet", reader)
                }
                8 -> {
                    leftMargin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftMargin", "leftMargin", reader)
                }
                9 -> {
                    marginAboveTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginAboveTitle", "marginAboveTitle", reader)
                }
                10 -> {
                    marginBelowTitle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marginBelowTitle", "marginBelowTitle", reader)
                }
                11 -> {
                    moduleBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleBackgroundColorSet = true
                }
                12 -> {
                    moduleItemBackgroundColor = nullableStringAdapter.fromJson(reader)
                    moduleItemBackgroundColorSet = true
                }
                13 -> {
                    moduleItemHeadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineColorSet = true
                }
                14 -> {
                    moduleItemHeadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemHeadlineFontSet = true
                }
                15 -> {
                    moduleItemHeadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemHeadlineSizeSet = true
                }
                16 -> {
                    moduleItemSubheadlineColor = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineColorSet = true
                }
                17 -> {
                    moduleItemSubheadlineFont = nullableStringAdapter.fromJson(reader)
                    moduleItemSubheadlineFontSet = true
                }
                18 -> {
                    moduleItemSubheadlineSize = nullableIntAdapter.fromJson(reader)
                    moduleItemSubheadlineSizeSet = true
                }
                19 -> {
                    moduleTitle = nullableStringAdapter.fromJson(reader)
                    moduleTitleSet = true
                }
                20 -> {
                    // The title color, font and size are non-null, so JSON null throws here
                    // instead of clearing them.
                    moduleTitleColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleColor", "moduleTitleColor", reader)
                }
                21 -> {
                    moduleTitleFont = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleFont", "moduleTitleFont", reader)
                }
                22 -> {
                    moduleTitleSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleTitleSize", "moduleTitleSize", reader)
                }
                23 -> {
                    numberOfRows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRows", "numberOfRows", reader)
                }
                24 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFF8 is -8, the mask with only bits 0 to 2 cleared, which holds only when all
        // three leading booleans were read, so no constructor default is needed.
        if (mask == 0xFFFFFFF8L.toInt()) {
            // The !! cannot fail: these three locals start as false and are only ever reassigned
            // to non-null values.
            val instance = WebviewModuleConfiguration(
                disableCache = disableCache!!,
                hardwareAccelerated = hardwareAccelerated!!,
                openInternally = openInternally!!,
                url = url)

            // Flag-guarded properties take the read value, even null, when the key appeared;
            // non-null properties take the read value or fall back to what the constructor set.
            instance.extra = if (extraSet) extra else instance.extra
            instance.fillContainer = fillContainer ?: instance.fillContainer
            instance.hideOnPhone = hideOnPhone ?: instance.hideOnPhone
            instance.hideOnTablet = hideOnTablet ?: instance.hideOnTablet
            instance.leftMargin = leftMargin ?: instance.leftMargin
            instance.marginAboveTitle = marginAboveTitle ?: instance.marginAboveTitle
            instance.marginBelowTitle = marginBelowTitle ?: instance.marginBelowTitle

            instance.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else instance.moduleBackgroundColor

            instance.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else instance.moduleItemBackgroundColor
            instance.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else instance.moduleItemHeadlineColor
            instance.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else instance.moduleItemHeadlineFont
            instance.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else instance.moduleItemHeadlineSize
            instance.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else instance.moduleItemSubheadlineColor
            instance.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else instance.moduleItemSubheadlineFont
            instance.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else instance.moduleItemSubheadlineSize
            instance.moduleTitle = if (moduleTitleSet) moduleTitle else instance.moduleTitle
            instance.moduleTitleColor = moduleTitleColor ?: instance.moduleTitleColor
            instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
            instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
            instance.numberOfRows = numberOfRows ?: instance.numberOfRows
            instance.type = if (typeSet) type else instance.type
            return instance
        } else {
            // Looks up the synthetic constructor Kotlin emits for default arguments: the four
            // declared parameters, then an Int bitmask of which defaults to apply, then a
            // DefaultConstructorMarker; also stores it in constructorRef for later calls.
            val localConstructor = constructorRef ?:
                WebviewModuleConfiguration::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, //disableCache
                    Boolean::class.javaPrimitiveType, //hardwareAccelerated
                    Boolean::class.javaPrimitiveType, //openInternally
                    String::class.java, // url
                    Int::class.javaPrimitiveType, // mask1
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // The trailing null fills the marker parameter; boxed Booleans are unboxed by
            // reflection, which is why they must not be null.
            val instance = localConstructor.newInstance(
                disableCache,
                hardwareAccelerated,
                openInternally,
                url,
                mask,
                null)

            // Same overrides as the other branch; a change to either list has to be repeated in
            // both, or decoding would differ depending on which booleans the JSON contained.
            instance.extra = if (extraSet) extra else instance.extra
            instance.fillContainer = fillContainer ?: instance.fillContainer
            instance.hideOnPhone = hideOnPhone ?: instance.hideOnPhone
            instance.hideOnTablet = hideOnTablet ?: instance.hideOnTablet
            instance.leftMargin = leftMargin ?: instance.leftMargin
            instance.marginAboveTitle = marginAboveTitle ?: instance.marginAboveTitle
            instance.marginBelowTitle = marginBelowTitle ?: instance.marginBelowTitle

            instance.moduleBackgroundColor = if (moduleBackgroundColorSet) moduleBackgroundColor else instance.moduleBackgroundColor

            instance.moduleItemBackgroundColor = if (moduleItemBackgroundColorSet) moduleItemBackgroundColor else instance.moduleItemBackgroundColor
            instance.moduleItemHeadlineColor = if (moduleItemHeadlineColorSet) moduleItemHeadlineColor else instance.moduleItemHeadlineColor
            instance.moduleItemHeadlineFont = if (moduleItemHeadlineFontSet) moduleItemHeadlineFont else instance.moduleItemHeadlineFont
            instance.moduleItemHeadlineSize = if (moduleItemHeadlineSizeSet) moduleItemHeadlineSize else instance.moduleItemHeadlineSize
            instance.moduleItemSubheadlineColor = if (moduleItemSubheadlineColorSet) moduleItemSubheadlineColor else instance.moduleItemSubheadlineColor
            instance.moduleItemSubheadlineFont = if (moduleItemSubheadlineFontSet) moduleItemSubheadlineFont else instance.moduleItemSubheadlineFont
            instance.moduleItemSubheadlineSize = if (moduleItemSubheadlineSizeSet) moduleItemSubheadlineSize else instance.moduleItemSubheadlineSize
            instance.moduleTitle = if (moduleTitleSet) moduleTitle else instance.moduleTitle
            instance.moduleTitleColor = moduleTitleColor ?: instance.moduleTitleColor
            instance.moduleTitleFont = moduleTitleFont ?: instance.moduleTitleFont
            instance.moduleTitleSize = moduleTitleSize ?: instance.moduleTitleSize
            instance.numberOfRows = numberOfRows ?: instance.numberOfRows
            instance.type = if (typeSet) type else instance.type
            return instance
        }
    }

    /**
     * A null value is rejected with an exception; callers that need to write null must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: WebviewModuleConfiguration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including the defaulted ones, so the output carries every
        // name in options.
        writer.beginObject()
        writer.name("disableCache")
        booleanAdapter.toJson(writer, value.disableCache)
        writer.name("hardwareAccelerated")
        booleanAdapter.toJson(writer, value.hardwareAccelerated)
        writer.name("openInternally")
        booleanAdapter.toJson(writer, value.openInternally)
        writer.name("url")
        // Nullable properties go through nullable adapters, which write a JSON null for a null
        // value, subject to the writer's own handling of nulls.
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("extra")
        nullableMapAdapter.toJson(writer, value.extra)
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
        // stringAdapter is used because moduleTitleColor and moduleTitleFont are non-null,
        // matching the strict checks fromJson applies to them.
        stringAdapter.toJson(writer, value.moduleTitleColor)
        writer.name("moduleTitleFont")
        stringAdapter.toJson(writer, value.moduleTitleFont)
        writer.name("moduleTitleSize")
        intAdapter.toJson(writer, value.moduleTitleSize)

        writer.name("numberOfRows")
        intAdapter.toJson(writer, value.numberOfRows)

        writer.name("type")
        // type is written last, and fromJson reads it back under the same name with its presence
        // flag, so an explicit null survives the round trip.
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
