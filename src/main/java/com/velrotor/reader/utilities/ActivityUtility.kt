/*
 * Two static helpers for activities. One starts the main screen by the class name held in a string
 * resource. The other reads a boolean from the saved state first and from the intent second.
 */
package com.velrotor.reader.utilities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.R

/**
 * Starting the main screen and reading flags that come either with the intent or, after a
 * restart, from the saved state.
 */
object ActivityUtility {

    /**
     * Starts the main screen named by the string resource main_activity, handing on the link the
     * activity was opened with.
     */
    @JvmStatic
    fun startMainActivity(activity: Activity) {
        // setClassName looks the class up in this app's package; the incoming link is passed on,
        // or null when the activity had none.
        activity.startActivity(Intent().setClassName(activity, activity.getString(R.string.main_activity)).setData(activity.intent?.data))
    }

    /** The saved state's value wins over the intent's; default when neither has the key. */
    @JvmStatic
    fun getBooleanExtra(intent: Intent?, savedInstanceState: Bundle?, key: String, defaultValue: Boolean): Boolean =
        when {
            // Example: saved false and intent true gives false. containsKey keeps a key missing
            // from the saved state from being read as false.
            savedInstanceState?.containsKey(key) == true -> savedInstanceState.getBoolean(key)
            intent?.hasExtra(key) == true -> intent.getBooleanExtra(key, defaultValue)
            else -> defaultValue
        }
}
