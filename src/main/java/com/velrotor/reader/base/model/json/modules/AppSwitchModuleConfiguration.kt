/*
 * Data holder for an app-switch module entry, which Moshi builds from JSON. It holds an optional
 * application id and optional button images for phone, tablet landscape and tablet portrait, each
 * either as a drawable name or as a URL.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use AppSwitchModuleConfigurationJsonAdapter, which reads
 * these seven keys and the inherited settings.
 */
@JsonClass(generateAdapter = true)
class AppSwitchModuleConfiguration(
        @Json(name = "applicationId") val applicationId: String?,
        @Json(name = "drawableForButtonImage_phone") val drawableForButtonImage_phone: String?,
        @Json(name = "drawableForButtonImage_tablet_landscape") val drawableForButtonImage_tablet_landscape: String?,
        @Json(name = "drawableForButtonImage_tablet_portrait") val drawableForButtonImage_tablet_portrait: String?,
        @Json(name = "urlForButtonImage_phone") val urlForButtonImage_phone: String?,
        @Json(name = "urlForButtonImage_tablet_landscape") val urlForButtonImage_tablet_landscape: String?,
        @Json(name = "urlForButtonImage_tablet_portrait") val urlForButtonImage_tablet_portrait: String?
) : ModuleItemConfiguration()
