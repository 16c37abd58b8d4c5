/*
 * Holds the one integer resource id of the live feed configuration; the number itself lives in
 * that integer resource.
 */
package dk.velrotor.live_feed;

import androidx.annotation.IntegerRes;

/**
 * The app's live feed numbers (integer resources of the configuration).
 */
public final class ConfigKey {
  /** Minutes between background refreshes of the feed. */
  @IntegerRes public static final int refreshIntervalMinutes = R.integer.refreshIntervalMinutes;

  private ConfigKey() {
  }
}
