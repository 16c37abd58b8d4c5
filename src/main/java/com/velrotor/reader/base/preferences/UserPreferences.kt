/*
 * Holds the private "user_preferences" file, kept apart from the app's reader_preferences; callers
 * use it directly.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The signed-in user's own settings file, apart from the app settings.
 */
class UserPreferences @Inject constructor(context: Context) {

    val preferences: SharedPreferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
}
