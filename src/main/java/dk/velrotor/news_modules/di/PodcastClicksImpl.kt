package dk.velrotor.news_modules.di

import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * Default implementation of the various podcast click handlers.
 */
class PodcastClicksImpl : PodcastModuleClicks {

    /**
     * Starts with no value until something posts a content id.
     */
    private val contentMLD : MutableLiveData<String> = MutableLiveData()

    /**
     * Returns the live data holding the highlighted content id.
     */
    override fun provideHighLightContentId(): MutableLiveData<String> {
        // Returns the same instance on every call, so all observers of this click handler see the
        // same highlighted id.
        return contentMLD
    }

    /**
     * The tapped episode becomes the highlighted content.
     */
    override fun onEpisodeClick(episode: PodcastEpisode) {
        contentMLD.value = episode.id
    }
}
