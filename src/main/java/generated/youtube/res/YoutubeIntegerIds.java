/*
 * Gives the YouTube module's integer resource ids their own names: the playlist cache timeout and
 * two item limits. Callers use these instead of R.integer.
 */
package generated.youtube.res;

import androidx.annotation.IntegerRes;

import dk.velrotor.youtube.R;

/**
 * Playlist cache lifetime and the number of videos asked for (primary: network type 0).
 */
public final class YoutubeIntegerIds {
  @IntegerRes public static final int cacheTimeoutMillis = R.integer.cacheTimeoutMillis;
  @IntegerRes public static final int primaryItemLimit = R.integer.primaryItemLimit;
  @IntegerRes public static final int secondaryItemLimit = R.integer.secondaryItemLimit;

  private YoutubeIntegerIds() {
  }
}
