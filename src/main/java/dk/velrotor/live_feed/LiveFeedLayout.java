/*
 * Eight layout ids, each field named after or close to its layout file. Two similar names point to
 * different files: live_feed_item is R.layout.live_feed_item, while liveFeedItem is
 * R.layout.live_feed_list_item, so swapping them inflates the wrong row.
 */
package dk.velrotor.live_feed;

import androidx.annotation.LayoutRes;

/**
 * The layouts of the live feed: module row and its card, the tab's list rows (header, first of a
 * category, plain item), the tab, the detail screen and one detail page.
 */
public final class LiveFeedLayout {
  @LayoutRes public static final int liveFeedModule = R.layout.live_feed_module;
  @LayoutRes public static final int live_feed_item = R.layout.live_feed_item;
  @LayoutRes public static final int liveFeedHeaderItem = R.layout.live_feed_header_item;
  @LayoutRes public static final int liveFeedCategoryItem = R.layout.live_feed_category_item;
  @LayoutRes public static final int liveFeedItem = R.layout.live_feed_list_item;
  @LayoutRes public static final int fragment_live_feed = R.layout.fragment_live_feed;
  @LayoutRes public static final int activity_live_feed_detail = R.layout.activity_live_feed_detail;
  @LayoutRes public static final int liveFeedDetail = R.layout.live_feed_detail;

  private LiveFeedLayout() {
  }
}
