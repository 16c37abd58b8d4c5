package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * An article of an issue that can be listened to: [headline] is the headline of the article's
 * teaser, [title] the title of the recording, [duration] its length in seconds.
 */
data class NarratedArticle(
    val customer: String,
    val catalog: Int,
    val articleId: String,
    val headline: String,
    val title: String,
    val duration: Long,
    val audioUrl: String
) : Serializable
