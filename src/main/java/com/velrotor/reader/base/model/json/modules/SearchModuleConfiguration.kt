/*
 * Declares the search module's configuration, which holds an optional title list read from
 * "extra_titles".
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchModuleConfiguration(
    @Json(name = "extra_titles")
    val extraTitlesToSearch: List<String>? = null
) : ModuleItemConfiguration()
