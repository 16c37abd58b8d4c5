/*
 * Declares a module item configuration holding the optional years and deviation_days values, both
 * read as strings.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveTeaserModuleConfiguration(
    @Json(name = "years") val years:String?,
    @Json(name = "deviation_days") val deviationDays:String?
) : ModuleItemConfiguration()
