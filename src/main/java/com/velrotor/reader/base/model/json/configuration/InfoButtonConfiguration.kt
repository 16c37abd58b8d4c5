/*
 * Data class with two nullable strings, read from the JSON keys shortcutToTabbarType and icon,
 * plus the inherited extra map; the annotation asks Moshi for a matching adapter.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoButtonConfiguration (
        @Json(name = "shortcutToTabbarType")
        val shortcutToTabbarType: String?,
        @Json(name="icon")
        val icon: String?) : ExtraConfigurationItem()
