package dk.velrotor.news_modules.di

import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.audio.universe.module.PodcastModule

/**
 * Default implementation of the various podcast click handlers.
 */
class PodcastClicksImpl : PodcastModule.PodcastModuleClicks {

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
}
