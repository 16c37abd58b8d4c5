/*
 * Declares the podcast module settings that Moshi maps from snake_case JSON keys, with the
 * show-all button enabled unless the JSON says otherwise.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PodcastModuleConfiguration(
    @Json(name = "directory") val directory: String?,
    @Json(name = "enable_show_all_button") val enableShowAllButton: Boolean = true,
    @Json(name = "file_name") val fileName: String?,
    @Json(name = "limit") val limit: Int?,
    @Json(name = "title") val title: String?
) : ModuleItemConfiguration()
