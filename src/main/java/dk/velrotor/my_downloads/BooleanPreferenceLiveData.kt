/*
 * Boolean flavour of PreferenceLiveData: getBoolean reads the key and yields the default when the
 * key is absent.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

class BooleanPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Boolean
) : PreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {
    override fun convertValue(key: String, defaultValue: Boolean): Boolean =
        sharedPrefs.getBoolean(key, defaultValue)
}
