/*
 * Holds four nullable ad settings as a ModuleItemConfiguration subtype, with a Moshi adapter
 * generated to read and write them.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DFPModuleConfiguration(
    @Json(name = "adUnitId") val adUnitId: String?,
    @Json(name = "templateId") val templateId: String?,
    @Json(name = "adHeight") val adHeight: Int?,
    @Json(name = "adWidth") val adWidth: Int?
): ModuleItemConfiguration()
