/*
 * Remembers which track the user closed the floating player for.
 */
package com.velrotor.reader.base.audio

import androidx.lifecycle.ViewModel

/**
 * State of a screen's floating player: it shows while a track is current, unless the user closed
 * it for that track; the next track shows it again.
 */
class FloatingAudioPlayerViewModel : ViewModel() {

    /**
     * Only one id is kept. Closing for another track replaces it, and null clears it.
     */
    private var closedItemId: String? = null

    fun isShown(item: AudioItem?): Boolean = item != null && item.id != closedItemId

    fun close(item: AudioItem?) {
        closedItemId = item?.id
    }
}
