package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A region's external buy teaser: a link, or a web page shown in a view of webviewHeight dp.
 */
@JsonClass(generateAdapter = true)
class ExposeExternalBuyConfiguration(
    @Json(name = "link") val link: String?,
    @Json(name = "webviewUrl") val webviewUrl: String?,
    @Json(name = "webviewHeight") val webviewHeight: Int = 280
) : ExtraConfigurationItem()
