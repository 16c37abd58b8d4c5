/*
 * Each date pattern is reachable under two names that hold the same id. timeFormat equals
 * live_feed_time_format_today and dateTimeFormat equals live_feed_date_format, so either name
 * reads the same string.
 */
package dk.velrotor.live_feed;

import androidx.annotation.StringRes;

/**
 * Date patterns of the feed items (today: time only) and the mime type of stored article pages.
 */
public final class LiveFeedStrings {
  @StringRes public static final int live_feed_time_format_today = R.string.live_feed_time_format_today;
  @StringRes public static final int timeFormat = live_feed_time_format_today;
  @StringRes public static final int live_feed_date_format = R.string.live_feed_date_format;
  @StringRes public static final int dateTimeFormat = live_feed_date_format;
  @StringRes public static final int mimeType = R.string.mime_type;

  private LiveFeedStrings() {
  }
}
