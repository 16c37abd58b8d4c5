/*
 * Mirrors one SharedPreferences key as LiveData, reading it through the subclass's convertValue,
 * and listens for changes only between onActive and onInactive.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class PreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    val defaultValue: T
) : LiveData<T>() {
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == this.key) {
            value = convertValue(key, defaultValue)
        }
    }

    override fun onActive() {
        super.onActive()
        // Reloads on activation because the listener was unregistered while inactive, so changes
        // made then went unheard.
        value = convertValue(key, defaultValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }

    abstract fun convertValue(key: String, defaultValue: T): T
}
