package dk.velrotor.news_modules.di

import com.velrotor.reader.audio.universe.module.PodcastModule

/**
 * Provides PodcastModuleClicks objects
 */
class PodcastClicksProvider {

    /**
     * Creates podcast click provider.
     */
    fun createClicks(): PodcastModule.PodcastModuleClicks {
        // Every call returns a new instance, so each caller gets its own highlight live data.
        return PodcastClicksImpl()
    }
}
