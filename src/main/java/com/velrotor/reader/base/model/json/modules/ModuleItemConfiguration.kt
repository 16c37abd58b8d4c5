/*
 * Abstract, Serializable base class holding display settings for a module: colours, fonts, sizes,
 * visibility flags, margins, row count, type and a free-form map. Each property carries a @Json
 * name equal to its own name. Non-null properties start with defaults, and nullable ones start as
 * null.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import java.io.Serializable

abstract open class ModuleItemConfiguration : Serializable {
    @Json(name = "moduleBackgroundColor")
    var moduleBackgroundColor: String? = null
    @Json(name = "moduleItemBackgroundColor")
    var moduleItemBackgroundColor: String? = null

    /**
     * These three title properties are non-null and start with defaults, so a title style always
     * has a value when none is configured.
     */
    @Json(name = "moduleTitleFont")
    var moduleTitleFont: String = "roboto_bold"
    @Json(name = "moduleTitleColor")
    var moduleTitleColor: String = "#000000"
    @Json(name = "moduleTitleSize")
    var moduleTitleSize: Int = 18

    @Json(name = "fillContainer")
    var fillContainer: Boolean = false

    @Json(name = "hideOnPhone")
    var hideOnPhone: Boolean = false

    @Json(name = "hideOnTablet")
    var hideOnTablet: Boolean = false

    @Json(name = "type")
    var type: String? = null

    @Json(name = "moduleItemHeadlineFont")
    var moduleItemHeadlineFont: String? = null

    @Json(name = "moduleItemHeadlineColor")
    var moduleItemHeadlineColor: String? = null

    @Json(name = "moduleItemHeadlineSize")
    var moduleItemHeadlineSize: Int? = null

    @Json(name = "moduleItemSubheadlineFont")
    var moduleItemSubheadlineFont: String? = null

    @Json(name = "moduleItemSubheadlineColor")
    var moduleItemSubheadlineColor: String? = null

    @Json(name = "moduleItemSubheadlineSize")
    var moduleItemSubheadlineSize: Int? = null

    @Json(name = "moduleTitle")
    var moduleTitle: String? = null

    /**
     * Margin and row defaults stay in place when no value overwrites them.
     */
    @Json(name = "marginAboveTitle")
    var marginAboveTitle: Int = 25

    @Json(name = "marginBelowTitle")
    var marginBelowTitle: Int = 8

    @Json(name = "leftMargin")
    var leftMargin: Int = 8

    @Json(name = "numberOfRows")
    var numberOfRows: Int = 1

    /**
     * Java serialization of an instance succeeds only if the map's keys and values are themselves
     * serializable.
     */
    @Json(name = "extra")
    var extra: Map<*, *>? = null
}
