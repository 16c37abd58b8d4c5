/*
 * Extension shortcuts that wrap a SharedPreferences key in the matching typed PreferenceLiveData,
 * so callers can observe it directly.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

fun SharedPreferences.booleanLiveData(key: String, defaultValue: Boolean): PreferenceLiveData<Boolean> =
    BooleanPreferenceLiveData(this, key, defaultValue)

fun SharedPreferences.intLiveData(key: String, defaultValue: Int): PreferenceLiveData<Int> =
    IntPreferenceLiveData(this, key, defaultValue)
