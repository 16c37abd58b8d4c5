package com.velrotor.reader.base.model.room

/** One episode of the podcast [podcastId]. */
data class PodcastEpisode(val id: String, val podcastId: String, val title: String)
