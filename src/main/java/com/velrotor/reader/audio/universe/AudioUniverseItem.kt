/*
 * Sealed row types for the podcast lists. Each subtype carries its data together with the
 * resources and listeners its binding needs, and exposes an id used for list diffing.
 */
package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

/** A row of the podcast lists ([AudioUniverseAdapter]). */
sealed class AudioUniverseItem {
    /**
     * Unique only within a subtype, since the adapter's diff also compares the class.
     */
    abstract val id: String

    /** An episode card of the podcast module: a tap plays it, a tap on its podcast opens the podcast. */
    data class PodcastModuleItem(
        val podcast: PodcastWithEpisodes,
        val episode: PodcastEpisode,
        val appResources: AppResources,
        val podcastModuleClicks: PodcastModuleClicks,
        val podcastModuleListClick: AudioUniverseListClickListener
    ) : AudioUniverseItem() {
        /**
         * Keyed by the episode, so two episodes of the same podcast are separate rows.
         */
        override val id: String
            get() = episode.id

        /** The episode's date (yyyy-MM-dd), to sort by. */
        val date: String
            get() = episode.published
    }

    /** A podcast of the podcasts tab with its episodes: a tap opens it. */
    data class PodcastItem(
        val podcast: PodcastWithEpisodes,
        val appResources: AppResources,
        val listener: AudioUniverseListClickListener
    ) : AudioUniverseItem() {
        /**
         * Keyed by the podcast id.
         */
        override val id: String
            get() = podcast.podcast.id
    }
}
