package com.velrotor.reader.base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class, so every non-null property must be present and
 * non-null in the JSON or parsing fails. An entry of items is null for a year with no issue.
 */
@JsonClass(generateAdapter = true)
data class ArchiveTeaserJson(
    @Json(name = "years")
    val years: List<String>,
    @Json(name = "items")
    val items: List<TeaserArchive?>
) {
    /**
     * Only availableFrom and availableTo may be absent or null; width and height of each image
     * arrive as strings, not numbers.
     */
    @JsonClass(generateAdapter = true)
    data class TeaserArchive(
        @Json(name = "customer")
        val customer: String,
        @Json(name = "catalog")
        val catalog: Int,
        @Json(name = "folder_id")
        val folderId: Long,
        @Json(name = "spread_version")
        val spreadVersion: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "publication_date")
        val publicationDate: String,
        @Json(name = "available_from")
        val availableFrom: String?,
        @Json(name = "available_to")
        val availableTo: String?,
        @Json(name = "title")
        val title: String,
        @Json(name = "image_alternatives")
        val imageAlternatives: List<TeaserArchiveImage>
    ) {
        @JsonClass(generateAdapter = true)
        data class TeaserArchiveImage(
            @Json(name = "url")
            val url: String,
            @Json(name = "width")
            val width: String,
            @Json(name = "height")
            val height: String
        )
    }
}
