/*
 * Declares the JSON-mapped settings of a publication module, with Moshi generating its adapter;
 * the default values apply to keys the JSON omits.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key tagsCombinationMode fills the property tagsCombinationNode, and titles has no
 * default value.
 */
@JsonClass(generateAdapter = true)
class PublicationModuleConfiguration (
    @Json(name = "archive") val archive: Boolean = false,
    @Json(name = "relatedDates") val relatedDates: String = "",
    @Json(name = "limit") val limit: Int = 14,
    @Json(name = "matchTags") val matchTags: String = "all",
    @Json(name = "mode") val mode: String = "titles",
    @Json(name = "showDate") var showDate: Boolean = false,
    @Json(name = "skipLatestPublication") var skipLatestPublication: Boolean = false,
    @Json(name = "tags") val tags: String = "",
    @Json(name = "tagsCombinationMode") val tagsCombinationNode: String = "intersection",
    @Json(name = "titles") val titles: List<String>?
) : ModuleItemConfiguration()
