/*
 * Holds the private "audio_preferences" settings file for the audio player and podcast views;
 * callers read and write it directly.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

/**
 * Settings of the audio player and podcast views.
 */
class AudioPreferences @Inject constructor(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("audio_preferences", Context.MODE_PRIVATE)
}
