/*
 * Converts PodcastModuleConfiguration to and from JSON with Moshi by hand-reading each known key
 * into a local, then building the object in two stages. The five constructor values (directory,
 * enable_show_all_button, file_name, limit, title) go to a constructor, and every other key is
 * assigned to a property of the new instance afterwards. A bit mask decides whether the plain
 * constructor or the default-argument constructor is used, and that constructor is found by
 * reflection once and cached. Writing goes the other way, emitting every key in a fixed order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PodcastModuleConfigurationJsonAdapter (
    moshi: Moshi
) : JsonAdapter<PodcastModuleConfiguration>() {
    /**
     * Each position here is the number selectName returns, so the when branches in fromJson depend
     * on this order: inserting or moving a name shifts every branch after it. Keys mix snake_case
     * and camelCase exactly as they appear in the JSON.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directory",
			    "enable_show_all_button", "file_name", "limit", "title", "extra", "fillContainer",
			    "hideOnPhone", "hideOnTablet", "leftMargin", "marginAboveTitle", "marginBelowTitle",
			    "moduleBackgroundColor", "moduleItemBackgroundColor", "moduleItemHeadlineColor",
			    "moduleItemHeadlineFont", "moduleItemHeadlineSize", "moduleItemSubheadlineColor",
			    "moduleItemSubheadlineFont", "moduleItemSubheadlineSize", "moduleTitle",
			    "moduleTitleColor", "moduleTitleFont", "moduleTitleSize", "numberOfRows", "type")

    /**
     * One adapter serves every nullable string key and property.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	    emptySet(), "directory")

    /**
     * Built from the primitive boolean type; the call sites in fromJson still reject null and
     * throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
	    emptySet(), "enableShowAllButton")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
	    emptySet(), "limit")

    /**
     * Reads "extra" as a map with any key and value types, so any JSON object is accepted there.
     */
    private val nullableMapOfNullableAnyNullableAnyAdapter: JsonAdapter<Map<*,
	    *>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
	    Types.subtypeOf(Any::class.java), Types.subtypeOf(Any::class.java)), emptySet(), "extra")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
	    emptySet(), "leftMargin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
	    emptySet(), "moduleTitleColor")

    @Volatile
    private var constructorRef: Constructor<PodcastModuleConfiguration>? = null

    /**
     * The capacity of 48 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 26
     * for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(48) {
	    append("GeneratedJsonAdapter(").append("PodcastModuleConfiguration").append(')')
	}

    /**
     * Reads one JSON object key by key into locals, builds the instance, then copies the remaining
     * locals onto it, so a key that is absent keeps whatever value the constructed object already
     * holds.
     */
    override fun fromJson(reader: JsonReader): PodcastModuleConfiguration {
    // A nullable local that is left null means "not seen" only for keys without a matching Set
    // flag. Where a Set flag exists, the flag records presence, so an explicit JSON null can still
    // be told apart from a missing key.
    var directory: String? = null
    var enableShowAllButton: Boolean = false
    var fileName: String? = null
    var limit: Int? = null
    var title: String? = null
    var extra: Map<*, *>? = null
    var extraSet: Boolean = false
    // These locals are nullable even though their JSON values may not be null: null here only
    // means the key never appeared.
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
    // Constructor default mask; bit 1 is cleared once enable_show_all_button has been read.
    var mask0 = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
	    // selectName returns the index of the matching name in options, or -1 for a name that is
	    // not listed.
	    when (reader.selectName(this.options)) {
		    -1 -> {
			    // Unknown name, skip it.
			    reader.skipName()
			    reader.skipValue()
			}
		    0 -> directory = this.nullableStringAdapter.fromJson(reader)
		    1 -> {
			    val _v = this.booleanAdapter.fromJson(reader)
			    // A JSON null for enable_show_all_button fails the whole read instead of falling
			    // back to a default.
			    if (_v == null) {
				    throw Util.unexpectedNull("enableShowAllButton",
					    "enable_show_all_button", reader)
				}
					enableShowAllButton = _v
					// Clears bit 1 (value 2): 0xffffffff becomes 0xfffffffd. A duplicate key
					// clears the same bit again and leaves the mask unchanged, while the later
					// value wins.
					mask0 = mask0 and 0xfffffffd.toInt()
		    }
		    2 -> fileName = this.nullableStringAdapter.fromJson(reader)
		    3 -> {
			    limit = this.nullableIntAdapter.fromJson(reader)
			}
		    4 -> {
			    title = this.nullableStringAdapter.fromJson(reader)
			}
		    5 -> {
			    extra = this.nullableMapOfNullableAnyNullableAnyAdapter.fromJson(reader)
			    // The flag makes "extra": null overwrite the instance's value with null, which a
			    // plain null check could not express.
			    extraSet = true
			}
		    6 -> {
			    // Null is rejected here, so after the loop a null fillContainer can only mean the
			    // key was absent.
			    fillContainer = this.booleanAdapter.fromJson(reader) ?:
				                            throw
				    Util.unexpectedNull("fillContainer", "fillContainer",
				    reader)
			}
		    7 -> {
			    hideOnPhone = this.booleanAdapter.fromJson(reader) ?:
				                          throw
				    Util.unexpectedNull("hideOnPhone", "hideOnPhone", reader)
			}
		    8 -> {
			    hideOnTablet = this.booleanAdapter.fromJson(reader) ?:
				                           throw
				    Util.unexpectedNull("hideOnTablet", "hideOnTablet",
				    reader)
			}
		    9 -> {
			    // Int values are read through the primitive int adapter, and null is refused just
			    // as for the booleans.
			    leftMargin = this.intAdapter.fromJson(reader) ?:
				                         throw
				    Util.unexpectedNull("leftMargin", "leftMargin", reader)
			}
		    10 -> {
			    marginAboveTitle = this.intAdapter.fromJson(reader) ?:
				                             throw
				    Util.unexpectedNull("marginAboveTitle", "marginAboveTitle",
				    reader)
			}
		    11 -> {
			    marginBelowTitle = this.intAdapter.fromJson(reader) ?:
				                             throw
				    Util.unexpectedNull("marginBelowTitle", "marginBelowTitle",
				    reader)
			}
		    12 -> {
			    // The flag is set even when the value read is null, so an explicit null replaces
			    // the object's current value later.
			    moduleBackgroundColor = this.nullableStringAdapter.fromJson(reader)
			    moduleBackgroundColorSet = true
			}
		    13 -> {
			    moduleItemBackgroundColor= this.nullableStringAdapter.fromJson(reader)
			    moduleItemBackgroundColorSet = true
			}
		    14 -> {
			    moduleItemHeadlineColor = this.nullableStringAdapter.fromJson(reader)
			    moduleItemHeadlineColorSet = true
			}
		    15 -> {
			    moduleItemHeadlineFont = this.nullableStringAdapter.fromJson(reader)
			    moduleItemHeadlineFontSet = true
			}
		    16 -> {
			    moduleItemHeadlineSize= this.nullableIntAdapter.fromJson(reader)
			    moduleItemHeadlineSizeSet = true
			}
		    17 -> {
			    moduleItemSubheadlineColor =
				    this.nullableStringAdapter.fromJson(reader)
			    moduleItemSubheadlineColorSet = true
			}
		    18 -> {
			    moduleItemSubheadlineFont =
				    this.nullableStringAdapter.fromJson(reader)
			    moduleItemSubheadlineFontSet = true
			}
		    19 -> {
			    moduleItemSubheadlineSize = this.nullableIntAdapter.fromJson(reader)
			    moduleItemSubheadlineSizeSet = true
			}
		    20 -> {
			    moduleTitle = this.nullableStringAdapter.fromJson(reader)
			    moduleTitleSet = true
			}
		    21 -> {
			    // Unlike the item colours, the title colour must be a non-null string whenever the
			    // key is present.
			    moduleTitleColor = this.stringAdapter.fromJson(reader) ?:
				                               throw
				    Util.unexpectedNull("moduleTitleColor", "moduleTitleColor",
				    reader)
			}
		    22 -> {
			    moduleTitleFont = this.stringAdapter.fromJson(reader) ?:
				                              throw
				    Util.unexpectedNull("moduleTitleFont", "moduleTitleFont",
				    reader)
			}
		    23 -> {
			    moduleTitleSize = this.intAdapter.fromJson(reader) ?:
				                            throw
				    Util.unexpectedNull("moduleTitleSize", "moduleTitleSize",
				    reader)
			}
		    24 -> {
			    numberOfRows = this.intAdapter.fromJson(reader) ?:
				                           throw
				    Util.unexpectedNull("numberOfRows", "numberOfRows",
				    reader)
			}
		    25 -> {
			    type  = this.nullableStringAdapter.fromJson(reader)
			    typeSet = true
			}
		    else -> {}
                }
	}
	    // The closing brace has to be consumed before construction so the reader is left
	    // positioned after this object.
	    reader.endObject()
	    val instance: PodcastModuleConfiguration
	    // The mask equals 0xfffffffd only when enable_show_all_button was read, so every
	    // constructor argument is known and the plain constructor is enough.
	    if (mask0 == 0xfffffffd.toInt()) {
		    instance = PodcastModuleConfiguration(
			    directory,
			    enableShowAllButton,
			    fileName,
			    limit,
			    title,
			)
		} else {
	    // The parameter list mirrors the five constructor values, followed by an int mask and the
	    // marker type that identifies the default-argument constructor Kotlin generates.
	    val localConstructor: Constructor<PodcastModuleConfiguration> =
		      this.constructorRef
		              ?: PodcastModuleConfiguration::class.java
		            .getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
		                        String::class.java, Int::class.javaObjectType, String::class.java,
		                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
		              .also { constructorRef = it }
	    // Passes the mask with bit 1 still set, so the default-argument constructor is asked to
	    // supply enableShowAllButton itself, plus null for the marker slot.
	    instance =
		      localConstructor.newInstance(directory, enableShowAllButton, fileName, limit, title, mask0, null)
		}
	    instance.extra = if (extraSet) extra else instance.extra
	    // For non-null properties the elvis keeps the constructed value when the key was absent.
	    // For example, JSON without hideOnPhone leaves instance.hideOnPhone as built.
	    instance.fillContainer = fillContainer ?: instance.fillContainer
	    instance.hideOnPhone = hideOnPhone ?: instance.hideOnPhone
	    instance.hideOnTablet = hideOnTablet ?: instance.hideOnTablet
	    instance.leftMargin = leftMargin ?: instance.leftMargin
	    instance.marginAboveTitle = marginAboveTitle ?: instance.marginAboveTitle
	    instance.marginBelowTitle = marginBelowTitle ?: instance.marginBelowTitle
	    // Set-flag properties take the JSON value even if it is null. For example,
	    // "moduleBackgroundColor": null clears the property, while omitting the key keeps the
	    // constructed value.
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
	    // type follows the same flag rule, so a JSON null replaces whatever the constructor set.
	    instance.type = if (typeSet) type else instance.type
	    return instance
    }

    /**
     * Writes every property under the same key names that fromJson reads, so a written object can
     * be read back.
     */
    override fun toJson(
	    writer: JsonWriter,
	    value_: PodcastModuleConfiguration?,
	) {
	    // This adapter handles only non-null values; nullable top-level values need the nullSafe
	    // wrapper named in the message.
	    if (value_ == null) {
		    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
	    // All 26 keys are written in the order of options; null values go through the nullable
	    // adapters, so how they appear depends on the writer's null settings.
	    writer.beginObject()
	    writer.name("directory")
	    this.nullableStringAdapter.toJson(writer, value_.directory)
	    writer.name("enable_show_all_button")
	    this.booleanAdapter.toJson(writer, value_.enableShowAllButton)
	    writer.name("file_name")
	    this.nullableStringAdapter.toJson(writer, value_.fileName)
	    writer.name("limit")
	    this.nullableIntAdapter.toJson(writer, value_.limit)
	    writer.name("title")
	    this.nullableStringAdapter.toJson(writer, value_.title)
	    writer.name("extra")
	    this.nullableMapOfNullableAnyNullableAnyAdapter.toJson(writer, value_.extra)
	    writer.name("fillContainer")
	    this.booleanAdapter.toJson(writer, value_.fillContainer)
	    writer.name("hideOnPhone")
	    this.booleanAdapter.toJson(writer, value_.hideOnPhone)
	    writer.name("hideOnTablet")
	    this.booleanAdapter.toJson(writer, value_.hideOnTablet)
	    writer.name("leftMargin")
	    this.intAdapter.toJson(writer, value_.leftMargin)
	    writer.name("marginAboveTitle")
	    this.intAdapter.toJson(writer, value_.marginAboveTitle)
	    writer.name("marginBelowTitle")
	    this.intAdapter.toJson(writer, value_.marginBelowTitle)
	    writer.name("moduleBackgroundColor")
	    this.nullableStringAdapter.toJson(writer, value_.moduleBackgroundColor)
	    writer.name("moduleItemBackgroundColor")
	    this.nullableStringAdapter.toJson(writer, value_.moduleItemBackgroundColor)
	    writer.name("moduleItemHeadlineColor")
	    this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineColor)
	    writer.name("moduleItemHeadlineFont")
	    this.nullableStringAdapter.toJson(writer, value_.moduleItemHeadlineFont)
	    writer.name("moduleItemHeadlineSize")
	    this.nullableIntAdapter.toJson(writer, value_.moduleItemHeadlineSize)
	    writer.name("moduleItemSubheadlineColor")
	    this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineColor)
	    writer.name("moduleItemSubheadlineFont")
	    this.nullableStringAdapter.toJson(writer, value_.moduleItemSubheadlineFont)
	    writer.name("moduleItemSubheadlineSize")
	    this.nullableIntAdapter.toJson(writer, value_.moduleItemSubheadlineSize)
	    writer.name("moduleTitle")
	    this.nullableStringAdapter.toJson(writer, value_.moduleTitle)
	    writer.name("moduleTitleColor")
	    // moduleTitleColor and moduleTitleFont use the non-null string adapter, matching the
	    // non-null reads in fromJson.
	    this.stringAdapter.toJson(writer, value_.moduleTitleColor)
	    writer.name("moduleTitleFont")
	    this.stringAdapter.toJson(writer, value_.moduleTitleFont)
	    writer.name("moduleTitleSize")
	    this.intAdapter.toJson(writer, value_.moduleTitleSize)
	    writer.name("numberOfRows")
	    this.intAdapter.toJson(writer, value_.numberOfRows)
	    writer.name("type")
	    this.nullableStringAdapter.toJson(writer, value_.type)
	    writer.endObject()
	}
}
