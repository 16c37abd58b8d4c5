/*
 * Twelve boolean resource ids, one per feature switch, each field named exactly like its resource.
 * The true or false value is set in the bool resource, so turning a feature on or off means
 * changing that resource. This class holds only the ids.
 */
package dk.velrotor.news_modules;

import androidx.annotation.BoolRes;

/**
 * The feature switches (boolean resources) the app info screen lists.
 */
public final class FeatureFlags {
  @BoolRes
  public static final int feature_archive = R.bool.feature_archive;
  @BoolRes
  public static final int feature_archive_search = R.bool.feature_archive_search;
  @BoolRes
  public static final int feature_auto_delete = R.bool.feature_auto_delete;
  @BoolRes
  public static final int feature_automatic_download = R.bool.feature_automatic_download;
  @BoolRes
  public static final int feature_bookmarks = R.bool.feature_bookmarks;
  @BoolRes
  public static final int feature_clickable_ads = R.bool.feature_clickable_ads;
  @BoolRes
  public static final int feature_horizontal_page_overview = R.bool.feature_horizontal_page_overview;
  @BoolRes
  public static final int feature_live_feed = R.bool.feature_live_feed;
  @BoolRes
  public static final int feature_newsticker = R.bool.feature_newsticker;
  @BoolRes
  public static final int feature_push_notifications = R.bool.feature_push_notifications;
  @BoolRes
  public static final int feature_rate_app = R.bool.feature_rate_app;
  @BoolRes
  public static final int feature_sharing = R.bool.feature_sharing;

  private FeatureFlags() {
  }
}
