/*
 * Describes one region with an id, image and web view URLs, a title and a list of titles, optional
 * audio and external-buy settings, and a newest-issue mode and background color kept as plain
 * strings. Every field is nullable, so any key may be missing.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionItemConfiguration(
    @Json(name = "id")
    val id: Int?,
    @Json(name = "image_url")
    val imageURL: String?,
    @Json(name = "title")
    val regionTitle: String?,
    @Json(name = "titles")
    val listOfTitles: List<String>?,
    @Json(name = "webViewUrl")
    val webViewUrl: String?,
    @Json(name = "audio")
    val audio: AudioConfiguration?,
    @Json(name = "newestIssueMode")
    val newestIssueMode: String?,
    @Json(name = "backgroundColor")
    val backgroundColor: String?,
    @Json(name = "exposeExternalBuy")
    val exposeExternalBuy: ExposeExternalBuyConfiguration?,
) : ExtraConfigurationItem()
