package com.velrotor.reader.base.model.room

/**
 * One episode of the podcast [podcastId]: [published] is its date (yyyy-MM-dd), [duration] its
 * length in seconds and [audioUrl] the address of its audio file.
 */
data class PodcastEpisode(
    val id: String,
    val podcastId: String,
    val title: String,
    val description: String = "",
    val published: String = "",
    val duration: Long = 0,
    val audioUrl: String = ""
)
