package com.velrotor.reader.base.model.room.relations

import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode

/** A podcast together with its episodes. */
data class PodcastWithEpisodes(val podcast: Podcast, val episodes: List<PodcastEpisode>)
