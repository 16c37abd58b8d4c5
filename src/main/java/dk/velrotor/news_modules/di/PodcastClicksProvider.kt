package dk.velrotor.news_modules.di

import com.velrotor.reader.base.audio.player.PodcastModuleClicks

/**
 * Provides PodcastModuleClicks objects
 */
class PodcastClicksProvider {

    /**
     * Creates podcast click provider.
     */
    fun createClicks(): PodcastModuleClicks {
        // Every call returns a new instance, so each caller gets its own highlight live data.
        return PodcastClicksImpl()
    }
}
