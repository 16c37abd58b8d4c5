/*
 * Loads audio lists from the content server. Podcast feeds are cached through PodcastDaoHelper and
 * emitted as a flow: first the stored copy, then the refreshed one. Narrated articles of an issue
 * are fetched fresh each time, and failures turn into an empty list. Both build their URLs from
 * string-resource templates with encoded placeholder values. Both do their work on Dispatchers.IO.
 */
package com.velrotor.reader.base.audio

import android.net.Uri
import com.velrotor.reader.base.R
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.network.api.fetchString
import com.velrotor.reader.base.network.api.objects
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import javax.inject.Inject

/**
 * Audio of the content server: the narrated articles of an issue and the podcasts of a feed.
 */
class AudioRepository @Inject constructor(private val podcastDaoHelper: PodcastDaoHelper) {

    /**
     * The podcasts of the feed [fileName] in [directory] (as the configuration names it), each with
     * its episodes, newest first: what is stored of the feed first (when anything is), then the
     * feed as the server has it now, which is stored. A failed fetch ends the flow with its error.
     */
    fun getPodcastsWithEpisodes(directory: String, fileName: String): Flow<List<PodcastWithEpisodes>> = flow {
        // The feed key under which podcasts are stored and read back.
        val feed = "$directory/$fileName"
        val stored = podcastDaoHelper.getPodcastsWithEpisodes(feed)
        // An empty store emits nothing here, so collectors see only the fetched list, not an empty
        // one first.
        if (stored.isNotEmpty()) {
            emit(stored)
        }
        // The DIRECTORY and FILE_NAME placeholders of the template receive URI-encoded values, so
        // slashes or spaces in them cannot change the path.
        val url = Replace.`in`(R.string.url_podcast_feed).replace("DIRECTORY", Uri.encode(directory)).replace("FILE_NAME", Uri.encode(fileName))
        // Missing required fields (id, title, audio_url) throw JSONException. That error, like a
        // failed fetch, ends the flow after any stored emission.
        val podcasts = JSONObject(fetchString(url)).optJSONArray("podcasts").objects().map { podcast ->
            val id = podcast.getString("id")
            PodcastWithEpisodes(
                Podcast(id, podcast.getString("title"), podcast.optString("description"), podcast.optString("image_url").ifEmpty { null }),
                podcast.optJSONArray("episodes").objects().map {
                    // Each episode takes its podcast's id from the enclosing object, not from the
                    // episode JSON.
                    PodcastEpisode(
                        it.getString("id"), id, it.getString("title"), it.optString("description"), it.optString("published"),
                        it.optLong("duration"), it.getString("audio_url")
                    )
                }
            )
        }
        // Saved before the second emit. The emitted list is then what the store returns, in the
        // store's order, not the parsed list.
        podcastDaoHelper.savePodcasts(feed, podcasts)
        emit(podcastDaoHelper.getPodcastsWithEpisodes(feed))
    }.flowOn(Dispatchers.IO)

    /** The narrated articles of issue [catalog] of [customer]; empty when they cannot be had. */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> = withContext(Dispatchers.IO) {
        // Only I/O and JSON errors become an empty list; any other exception reaches the caller.
        try {
            // The customer is URI-encoded before it replaces CUSTOMER, and the catalog number
            // replaces CATALOG.
            val url = Replace.`in`(R.string.url_narrated_articles).replace("CUSTOMER", Uri.encode(customer)).replace("CATALOG", catalog)
            JSONObject(fetchString(url)).optJSONArray("articles").objects().map {
                NarratedArticle(
                    it.getString("customer"), it.getInt("catalog"), it.getString("article_id"), it.getString("headline"),
                    it.getString("title"), it.getLong("duration"), it.getString("audio_url")
                )
            }
        } catch (e: IOException) {
            // A failed fetch is logged and gives an empty list, the same result as an issue
            // without narrated articles.
            Logging.error(this, "Narrated articles of $customer/$catalog failed", e)
            emptyList()
        } catch (e: JSONException) {
            Logging.error(this, "Narrated articles of $customer/$catalog not understood", e)
            emptyList()
        }
    }
}
