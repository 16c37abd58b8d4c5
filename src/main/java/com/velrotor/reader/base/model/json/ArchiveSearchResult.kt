/*
 * One page of archive search results, with its paging settings, parsed through a generated Moshi
 * adapter. Only nextOffset is typed nullable, so it alone may come through as null.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveSearchResult(
    @Json(name = "offset") val offset: Int,
    @Json(name = "limit") val limit: Int,
    @Json(name = "max_snippets") val maxSnippets: Int,
    @Json(name = "text_snippet_length") val textSnippetLength: Int,
    @Json(name = "max_results") val maxResults: Int,
    @Json(name = "next_offset") val nextOffset: Int?,
    @Json(name = "results") val searchResults: List<ArchiveSearchResultItem>
)
