/*
 * Each call fills a string template, fetches the body on the IO dispatcher with the blocking
 * helpers below, and turns the JSON into model objects. Archive answers go through Moshi; kiosk
 * answers go through the hand-written org.json mapping, which the kiosk repository uses as well
 * through fetchProvisionals.
 */
package com.velrotor.reader.base.network.api

import android.net.Uri
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.ArchiveSearchResult
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

/**
 * Calls of the content server that answer with JSON. Each runs on the IO dispatcher and throws
 * an IOException when the request fails, or a JSON error when the answer is not understood.
 */
class ContentApi @Inject constructor() {

    /** For each of [years] (comma-separated), the issue of [titles] published that many years ago, give or take [deviationDays]. */
    suspend fun getArchiveTeaser(platform: String, titles: String, years: String, deviationDays: String): ArchiveTeaserJson {
        // Values are URI-encoded before they go into the template, so commas in titles or years
        // arrive as %2C.
        val url = Replace.`in`(R.string.url_archive_teaser)
            .replace("PLATFORM", Uri.encode(platform))
            .replace("TITLES", Uri.encode(titles))
            .replace("YEARS", Uri.encode(years))
            .replace("DEVIATION_DAYS", Uri.encode(deviationDays))
        // fromJson gives null for a JSON null body, which !! turns into a NullPointerException.
        return withContext(Dispatchers.IO) { moshi.adapter(ArchiveTeaserJson::class.java).fromJson(fetchString(url))!! }
    }

    /** Runs a search whose [url] the caller has built. */
    suspend fun search(url: String): ArchiveSearchResult =
        withContext(Dispatchers.IO) { moshi.adapter(ArchiveSearchResult::class.java).fromJson(fetchString(url))!! }

    /** The issue [catalog] of [customer], as the only item of the answer. */
    suspend fun getProvisional(customer: String, catalog: Int): ProvisionalKt =
        withContext(Dispatchers.IO) {
            fetchProvisionals(Replace.`in`(R.string.url_kiosk_catalog).replace("CUSTOMER", Uri.encode(customer)).replace("CATALOG", catalog))
        }

    private companion object {
        val moshi: Moshi = Moshi.Builder().build()
    }
}

/** GETs the filled template [url] and returns the body. */
internal fun fetchString(url: Replace): String {
    // The caller's Replace is changed in place, with BASE_URL filled, before it is built.
    URLHelper.addCommonParameters(url)
    // use closes the response after the body is read, also when reading fails.
    return URLHelper.getResponse(url.build()).use { it.body()!!.string() }
}

internal fun fetchString(url: String): String = URLHelper.getResponse(url).use { it.body()!!.string() }

/** GETs a kiosk answer: {generated, date, date_offset, date_direction, count, provisional_items: [..]}. */
internal fun fetchProvisionals(url: Replace): ProvisionalKt {
    // provisional_items must be present, or getJSONArray throws. count falls back to the number of
    // items when the answer has none.
    val json = JSONObject(fetchString(url))
    val items = json.getJSONArray("provisional_items").objects().map { it.toProvisionalItem() }
    return ProvisionalKt(
        json.optString("generated"), json.optString("date"), json.optInt("date_offset"),
        json.optString("date_direction"), json.optInt("count", items.size), items
    )
}

/**
 * A null array gives an empty list; an element that is not an object throws.
 */
internal fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

/**
 * A missing key or a JSON null gives Kotlin null, whereas optString would give text.
 */
private fun JSONObject.optionalString(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * customer, catalog and publication_date are required, and a missing one throws; other fields fall
 * back to 0, false or "". A missing front_pages becomes an empty list, but a missing replace_list
 * stays null.
 */
private fun JSONObject.toProvisionalItem() = ProvisionalKt.ProvisionalItem(
    getString("customer"), getInt("catalog"), optLong("folder_id"), optInt("spread_version"), optInt("pages"),
    getString("publication_date"), optionalString("available_from"), optionalString("available_to"),
    optString("title"), optString("title_with_no_date"), optString("payload"), optionalString("cover_image_url"),
    optBoolean("is_from_titles"),
    optJSONArray("front_pages").objects().map { page ->
        ProvisionalSectionFrontPage(page.getInt("page_number"), page.optJSONArray("images").objects().map {
            // Each front-page image needs url, width and height, or the whole answer fails.
            ProvisionalSectionFrontPage.FrontPageImage(it.getString("url"), it.getInt("width"), it.getInt("height"))
        })
    },
    optJSONArray("replace_list")?.objects()?.map { ProvisionalReplace(it.getString("customer"), it.getInt("catalog")) }
).also { item ->
    item.showNewBadge = optBoolean("show_new_badge")
    // The top story is set only when the answer holds one as an object.
    optJSONObject("top_story")?.let { item.topStory = Teaser(it) }
}
