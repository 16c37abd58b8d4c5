package com.velrotor.reader.base.audio.player

import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * Callback for when an episode in a podcast module is tapped; the handler receives the episode
 * that was tapped.
 */
interface PodcastModuleClicks {
    fun onEpisodeClick(episode: PodcastEpisode)
}
