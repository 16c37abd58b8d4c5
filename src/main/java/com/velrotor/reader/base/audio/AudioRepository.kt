package com.velrotor.reader.base.audio

import android.net.Uri
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.NarratedArticle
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
 * Audio of the content server: the narrated articles of an issue.
 */
class AudioRepository @Inject constructor() {

    /** The narrated articles of issue [catalog] of [customer]; empty when they cannot be had. */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> = withContext(Dispatchers.IO) {
        try {
            val url = Replace.`in`(R.string.url_narrated_articles).replace("CUSTOMER", Uri.encode(customer)).replace("CATALOG", catalog)
            JSONObject(fetchString(url)).optJSONArray("articles").objects().map {
                NarratedArticle(
                    it.getString("customer"), it.getInt("catalog"), it.getString("article_id"), it.getString("headline"),
                    it.getString("title"), it.getLong("duration"), it.getString("audio_url")
                )
            }
        } catch (e: IOException) {
            Logging.error(this, "Narrated articles of $customer/$catalog failed", e)
            emptyList()
        } catch (e: JSONException) {
            Logging.error(this, "Narrated articles of $customer/$catalog not understood", e)
            emptyList()
        }
    }
}
