package com.velrotor.reader

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager

/**
 * The view model of [DynamicActivity], made by its assisted factory with the audio player's
 * manager and helper.
 */
class DynamicActivityViewModel(
    val audioPlayerManager: AudioPlayerManager,
    val audioPlayerHelper: AudioPlayerHelper
) : ViewModel()
