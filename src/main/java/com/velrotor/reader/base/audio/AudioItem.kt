/*
 * Immutable player track and its conversions. It converts to and from the JSON that
 * AudioPlayerHelper stores for the queue. It is built from a podcast episode or a narrated
 * article, and formatTime turns a millisecond position into text for the player views.
 */
package com.velrotor.reader.base.audio

import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.PodcastEpisode
import org.json.JSONObject

/**
 * One track of the player: a podcast episode (of [podcastId]) or a narrated article. [subtitle] is
 * the podcast's title or the article's headline, [duration] the length in seconds.
 */
data class AudioItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val url: String,
    val duration: Long,
    val podcastId: String? = null
) {
    /**
     * putOpt leaves out the podcast_id key when podcastId is null, and fromJson reads that back as
     * null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("id", id).put("title", title).put("subtitle", subtitle).put("url", url).put("duration", duration)
        .putOpt("podcast_id", podcastId)

    companion object {
        /** [ms] as m:ss (h:mm:ss from an hour on). */
        fun formatTime(ms: Long): String {
            // Whole seconds, rounded down. 3,725,000 ms is 3725 s, which gives "1:02:05". 59,999
            // ms is 59 s, which gives "0:59".
            val seconds = ms / 1000
            return if (seconds >= 3600) "%d:%02d:%02d".format(seconds / 3600, seconds % 3600 / 60, seconds % 60)
            else "%d:%02d".format(seconds / 60, seconds % 60)
        }

        fun fromJson(json: JSONObject) = AudioItem(
            json.getString("id"), json.getString("title"), json.optString("subtitle"), json.getString("url"),
            json.optLong("duration"), json.optString("podcast_id").ifEmpty { null }
        )

        fun of(episode: PodcastEpisode, podcastTitle: String) =
            AudioItem(episode.id, episode.title, podcastTitle, episode.audioUrl, episode.duration, episode.podcastId)

        fun of(article: NarratedArticle) = AudioItem(
            "${article.customer}/${article.catalog}/${article.articleId}", article.title, article.headline, article.audioUrl, article.duration
        )
    }
}
