/*
 * Callback contract for the podcast lists; the implementer decides where each tap leads.
 */
package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.model.room.Podcast

/** Taps in the lists of podcasts: the podcast browser, or one podcast. */
interface AudioUniverseListClickListener {
    fun onBrowseClicked()
    fun onPodcastClicked(podcast: Podcast)
}
