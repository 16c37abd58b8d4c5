/*
 * Int flavour of PreferenceLiveData: getInt reads the key and yields the default when the key is
 * absent.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

class IntPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Int
) : PreferenceLiveData<Int>(sharedPrefs, key, defValue) {
    override fun convertValue(key: String, defaultValue: Int): Int =
        sharedPrefs.getInt(key, defaultValue)
}
