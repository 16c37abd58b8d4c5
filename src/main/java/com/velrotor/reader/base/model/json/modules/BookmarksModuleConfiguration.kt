/*
 * Declares the JSON-mapped bookmarks module configuration, holding one required title string.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarksModuleConfiguration(
    @Json(name = "title") val title: String
) : ModuleItemConfiguration()
