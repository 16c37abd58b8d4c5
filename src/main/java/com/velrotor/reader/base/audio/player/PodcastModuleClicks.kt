package com.velrotor.reader.base.audio.player

import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * Callback for when an episode in a podcast module is tapped; the handler receives the episode
 * that was tapped. [provideHighLightContentId] holds the id of the episode to highlight.
 */
interface PodcastModuleClicks {
    fun onEpisodeClick(episode: PodcastEpisode)
    fun provideHighLightContentId(): MutableLiveData<String>
}
