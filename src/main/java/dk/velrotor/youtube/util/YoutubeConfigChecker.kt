/*
 * Checks that the playlist id and the API key strings are not empty, and logs a debug message for
 * each one that is; it never throws or stops the caller.
 */
package dk.velrotor.youtube.util

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.utils.Logging
import dk.velrotor.youtube.R

class YoutubeConfigChecker(private val resources: AppResources) {

    /**
     * The two checks are independent, so both messages are logged when both values are empty.
     */
    fun checkConfig() {
        // Checks that youtube_playlist_id exists in app-config
        if(resources.getString(R.string.youtube_playlist_id).isEmpty()) {
            Logging.debug(this, "In order to use the Youtube module, you will need to fill the  youtube_playlist_id  into the app-config.xml")
        }
        // checks that the youtube api key has been setup
        if(resources.getString(R.string.google_developer_api_key).isEmpty()) {
            Logging.debug(this, "In order to use the Youtube module, you will need to fill the google_developer_api_key into the app-config.xml")
        }
    }
}
