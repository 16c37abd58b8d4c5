/*
 * Wraps the tab bar's item list, which, unlike the other fields in this package, is declared
 * non-null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabbarConfiguration(
        @Json(name = "tabbar")
        val tabbarItems: List<TabbarItemConfiguration>,
) : ExtraConfigurationItem()
