/*
 * Collects every view id the live feed code looks up, across its module row, tab, list items and
 * detail screen, as @IdRes constants from this package's R class. Field names follow the resource
 * names exactly, in three styles: live_feed_ prefixed, rss-prefixed camelCase, and plain names.
 */
package dk.velrotor.live_feed;

import androidx.annotation.IdRes;

/**
 * The view ids of the live feed module, its tab and its detail screen.
 */
public final class LiveFeedIds {
  @IdRes public static final int live_feed_recycler_view = R.id.live_feed_recycler_view;
  @IdRes public static final int live_feed_module_title = R.id.live_feed_module_title;
  @IdRes public static final int live_feed_module_container = R.id.live_feed_module_container;
  @IdRes public static final int live_feed_title = R.id.live_feed_title;
  @IdRes public static final int live_feed_time = R.id.live_feed_time;
  @IdRes public static final int live_feed_image = R.id.live_feed_image;
  @IdRes public static final int live_feed_container = R.id.live_feed_container;
  @IdRes public static final int rssImage = R.id.rssImage;
  @IdRes public static final int rssHeadline = R.id.rssHeadline;
  @IdRes public static final int rssSubhead = R.id.rssSubhead;
  @IdRes public static final int rssTime = R.id.rssTime;
  @IdRes public static final int rssCategory = R.id.rssCategory;
  @IdRes public static final int live_feed_progress_bar = R.id.live_feed_progress_bar;
  @IdRes public static final int live_feed_tab_layout = R.id.live_feed_tab_layout;
  @IdRes public static final int live_feed_view_pager = R.id.live_feed_view_pager;
  @IdRes public static final int live_feed_app_bar = R.id.live_feed_app_bar;
  @IdRes public static final int toolbar_actionbar = R.id.toolbar_actionbar;
  @IdRes public static final int smaller_text = R.id.smaller_text;
  @IdRes public static final int share_button = R.id.share_button;
  @IdRes public static final int bigger_text = R.id.bigger_text;
  @IdRes public static final int rss_pager = R.id.rss_pager;
  /**
   * progressBar and webView carry no live feed prefix, so they are the same R.id values that any
   * layout of the app uses for those names.
   */
  @IdRes public static final int progressBar = R.id.progressBar;
  @IdRes public static final int webView = R.id.webView;

  private LiveFeedIds() {
  }
}
