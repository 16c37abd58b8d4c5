/*
 * Exactly three values; an exhaustive Kotlin when over it needs all three.
 */
package com.velrotor.reader.base.model

/** Where playback of an audio track was started from, for tracking. */
enum class AudioTrackingSource {
    FrontPage,
    ArticleView,
    PodcastOverview
}
