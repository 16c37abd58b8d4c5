/*
 * Turns episodes and narrated articles into AudioItem lists and hands them to AudioPlayerHelper.
 * Database lookups run on Dispatchers.IO and every player call runs on Dispatchers.Main, so
 * callers may be on any coroutine context. playEpisode, playArticles and a starting playArticle
 * all end in the private play, which decides from the first item alone whether the network is
 * needed. Queuing through playArticle skips that check and adds the item directly.
 */
package com.velrotor.reader.base.audio.utils

import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Starts podcast episodes and narrated articles on the player from any thread. A track that is not
 * downloaded needs the network: offline, [DialogHelper] tells the user so and nothing plays.
 */
class AudioPlayerManager @Inject constructor(
    private val audioPlayerHelper: AudioPlayerHelper,
    private val podcastDaoHelper: PodcastDaoHelper
) {

    suspend fun playEpisode(episode: PodcastEpisode, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper?) {
        // The podcast title labels the item; when the podcast row is missing, the title is empty
        // and the episode still plays.
        val podcastTitle = withContext(Dispatchers.IO) { podcastDaoHelper.getPodcast(episode.podcastId)?.title }
        play(listOf(AudioItem.of(episode, podcastTitle.orEmpty())), audioTrackingSource, dialogHelper)
    }

    /** Plays [narratedArticle] now when [startPlaying], else queues it. */
    suspend fun playArticle(
        narratedArticle: NarratedArticle,
        audioTrackingSource: AudioTrackingSource,
        dialogHelper: DialogHelper?,
        startPlaying: Boolean
    ) {
        if (startPlaying) {
            play(listOf(AudioItem.of(narratedArticle)), audioTrackingSource, dialogHelper)
        } else {
            withContext(Dispatchers.Main) { audioPlayerHelper.addToQueue(AudioItem.of(narratedArticle)) }
        }
    }

    /** Plays the first of [narratedArticles] and queues the others in place of the queue. */
    suspend fun playArticles(narratedArticles: List<NarratedArticle>, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper?) {
        play(narratedArticles.map { AudioItem.of(it) }, audioTrackingSource, dialogHelper)
    }

    private suspend fun play(items: List<AudioItem>, audioTrackingSource: AudioTrackingSource, dialogHelper: DialogHelper?) {
        // An empty list returns here without touching the database or the player, so playArticles
        // with no articles does nothing.
        val first = items.firstOrNull() ?: return
        // Only the first item is looked up, by its id in the downloads table; the rest of the list
        // is played or refused together with it.
        val downloaded = withContext(Dispatchers.IO) { podcastDaoHelper.getDownloadedFile(first.id) != null }
        withContext(Dispatchers.Main) {
            // When offline with a null dialogHelper, nothing is shown and nothing plays, so the
            // call ends without any sign to the user.
            if (!downloaded && !NetworksUtility.isOnline()) {
                dialogHelper?.showInfoDialog(R.string.audio_offline_title, R.string.audio_offline_message)
            } else {
                Logging.debug(this@AudioPlayerManager, "Playing ${first.id} started from $audioTrackingSource")
                audioPlayerHelper.playAll(items)
            }
        }
    }
}
