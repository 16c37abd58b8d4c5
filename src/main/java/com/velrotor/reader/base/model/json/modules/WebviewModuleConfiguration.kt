/*
 * Declares the configuration for a web view module item, read by a Moshi-generated adapter under
 * JSON names that match the property names.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys take the defaults shown: disableCache is false, while hardwareAccelerated and
 * openInternally are true. url has no default.
 */
@JsonClass(generateAdapter = true)
class WebviewModuleConfiguration(@Json(name = "disableCache")
                                 val disableCache: Boolean = false,
                                 @Json(name = "hardwareAccelerated")
                                 val hardwareAccelerated: Boolean = true,
                                 @Json(name = "openInternally")
                                 val openInternally: Boolean = true,
                                 @Json(name = "url")
                                 val url: String?,) : ModuleItemConfiguration()
