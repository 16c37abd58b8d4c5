/*
 * Exposes the helper's queue and current-track flows as LiveData, and forwards play, remove and
 * move to AudioPlayerHelper. nowPlaying turns the current item into the screen's status text.
 */
package com.velrotor.reader.audio.universe.queue

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.preferences.AudioPreferences

/**
 * The queue: the tracks that follow the current one, in order; a track can be played now,
 * removed or moved.
 */
class AudioQueueViewModel(
    private val appResources: AppResources,
    private val audioPreferences: AudioPreferences,
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val audioPlayerManager: AudioPlayerManager
) : ViewModel() {

    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    val queue: LiveData<List<AudioItem>> = audioPlayerHelper.queue.asLiveData()
    val current: LiveData<AudioItem?> = audioPlayerHelper.current.asLiveData()

    /** What the queue screen says of [item] as the current track. */
    fun nowPlaying(item: AudioItem?): String =
        if (item == null) appResources.getString(R.string.audio_queue_nothing_playing) else appResources.getString(R.string.audio_queue_now_playing, item.title)

    /** Plays [item] now; it leaves the queue. */
    fun play(item: AudioItem) = audioPlayerHelper.play(item)

    /**
     * Removes by id, not by position.
     */
    fun remove(item: AudioItem) = audioPlayerHelper.removeFromQueue(item.id)

    /**
     * from and to are the adapter positions as they were before that move.
     */
    fun move(from: Int, to: Int) = audioPlayerHelper.moveInQueue(from, to)
}
