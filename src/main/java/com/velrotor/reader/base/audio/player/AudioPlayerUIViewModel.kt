package com.velrotor.reader.base.audio.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.navigator.Navigator

/**
 * The player screen: the current track, whether it plays, its position and the queue; play/pause,
 * seeking, the next track, the track's podcast and the queue screen.
 */
class AudioPlayerUIViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val navigator: Navigator
) : ViewModel() {

    val current: LiveData<AudioItem?> = audioPlayerHelper.current.asLiveData()
    val isPlaying: LiveData<Boolean> = audioPlayerHelper.isPlaying.asLiveData()
    val queue: LiveData<List<AudioItem>> = audioPlayerHelper.queue.asLiveData()

    /** The position in the current track, in ms. */
    val position: Long
        get() = audioPlayerHelper.position

    fun togglePlayPause() = audioPlayerHelper.togglePlayPause()

    fun seekTo(positionMs: Long) = audioPlayerHelper.seekTo(positionMs)

    fun next() = audioPlayerHelper.skipToNext()

    /** Opens the podcast of the current episode (nothing for a narrated article). */
    fun openPodcast() {
        audioPlayerHelper.current.value?.podcastId?.let { navigator.openPodcast(it) }
    }

    fun openQueue() = navigator.openAudioQueue()
}
