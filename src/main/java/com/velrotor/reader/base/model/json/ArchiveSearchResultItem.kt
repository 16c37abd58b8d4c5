/*
 * A single archive search hit, mapped from snake_case JSON keys and exposed through SearchResult.
 * customer overrides an interface property directly, while the getters derive the date, page
 * number and catalog id from the stored fields.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.SearchResult

@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
class ArchiveSearchResultItem(
    @Json(name = "customer") override val customer: String,
    @Json(name = "catalog") val catalog: String,
    @Json(name = "folder_id") val folderId: String,
    @Json(name = "publication_date") val publicationDate: String,
    @Json(name = "title") val title: String,
    @Json(name = "page") val page: Int,
    @Json(name = "page_teaser_image_url") val pageTeaserImageUrl: String,
    @Json(name = "text_snippets") val textSnippets: List<String>,
    @Json(name = "image_snippet_urls") val imageSnippetUrls: List<String>,
    @Json(name = "preferred_snippet_type") val preferredSnippetType: String,
) : SearchResult {
    override fun getDate(): String = this.publicationDate
    override fun getPageNumber(): Int = this.page
    /**
     * catalog arrives as a string and is parsed on every call. "0042" gives 42, while a
     * non-numeric value such as "A1" throws NumberFormatException.
     */
    override fun getCatalogId(): Int = this.catalog.toInt()
}
