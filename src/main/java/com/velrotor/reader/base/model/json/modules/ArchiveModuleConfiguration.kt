/*
 * Archive settings parsed by Moshi; a missing "archive" or "maximumDays" key falls back to true or
 * 14.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ArchiveModuleConfiguration(
        @Json(name = "archive") val archive: Boolean = true,
        @Json(name = "maximumDays") val maximumDays: Int = 14
) : ModuleItemConfiguration()
