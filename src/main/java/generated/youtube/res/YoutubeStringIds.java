/*
 * Gives the YouTube module's string resource ids names that differ from their resources. For
 * example, developerApiKey reads google_developer_api_key and playlistUrlTemplate reads
 * youtube_playlist_url, so a resource rename must change this mapping.
 */
package generated.youtube.res;

import androidx.annotation.StringRes;

import dk.velrotor.youtube.R;

/**
 * The YouTube settings: API key, default playlist, playlist URL template ([ID], [LIMIT],
 * [API_KEY]) and the log text for a missing JSON path.
 */
public final class YoutubeStringIds {
  @StringRes public static final int developerApiKey = R.string.google_developer_api_key;
  @StringRes public static final int defaultPlaylistId = R.string.youtube_playlist_id;
  @StringRes public static final int playlistUrlTemplate = R.string.youtube_playlist_url;
  @StringRes public static final int missingJsonPathMessage = R.string.missingJsonPathMessage;

  private YoutubeStringIds() {
  }
}
