/*
 * Loads an issue's article teasers from the content server and offers two helpers that work on the
 * loaded list. getTeasers fills the customer and catalog into the address template from
 * R.string.url_teasers, fetches it on the IO dispatcher and maps each object of the "teasers"
 * array to a Teaser. Network and JSON failures are logged and become an empty list, so callers
 * never see an exception. filterByCategory and extractCategories keep the list's order.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.api.fetchString
import com.velrotor.reader.base.network.api.objects
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import javax.inject.Inject

/**
 * The article teasers of an issue, in page order.
 */
class TeaserRepository @Inject constructor() {

    /** The teasers of issue [catalog] of [customer]; empty when they cannot be had. */
    suspend fun getTeasers(customer: String, catalog: Int): List<Teaser> = withContext(Dispatchers.IO) {
        try {
            // The customer is URL-encoded first, so characters such as spaces or slashes in it
            // cannot change the shape of the address.
            val url = Replace.`in`(R.string.url_teasers).replace("CUSTOMER", Uri.encode(customer)).replace("CATALOG", catalog)
            // A body that is not a JSON object throws JSONException, which the catch below turns
            // into an empty list.
            JSONObject(fetchString(url)).optJSONArray("teasers").objects().map { Teaser(it) }
        } catch (e: IOException) {
            Logging.error(this, "Teasers of $customer/$catalog failed", e)
            emptyList()
        } catch (e: JSONException) {
            Logging.error(this, "Teasers of $customer/$catalog not understood", e)
            emptyList()
        }
    }
}

/** The teasers of [category], in their order. */
fun filterByCategory(teasers: List<Teaser>, category: String): List<Teaser> = teasers.filter { it.category == category }

/** The categories of [teasers], each once, in the order they first appear (page order). */
fun extractCategories(teasers: List<Teaser>): List<String> = teasers.map { it.category }.distinct()
