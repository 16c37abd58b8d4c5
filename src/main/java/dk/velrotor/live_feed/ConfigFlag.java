/*
 * Gathers the live feed's boolean switches as @BoolRes ids. The true or false values live in the
 * bool resources, so changing a flag means changing that resource, not this class. Field names
 * follow the resource names in mixed styles.
 */
package dk.velrotor.live_feed;

import androidx.annotation.BoolRes;

/**
 * The app's live feed switches (bool resources of the configuration).
 */
public final class ConfigFlag {
  /** Items pass the user check before they open; one setting under both names. */
  @BoolRes public static final int shouldValidateUser = R.bool.validate_live_feed_items;
  @BoolRes public static final int live_feed_should_validate = shouldValidateUser;
  @BoolRes public static final int openItemsExternally = R.bool.openItemsExternally;
  @BoolRes public static final int loadedFlag = R.bool.loadedFlag;
  @BoolRes public static final int live_feed_share_enabled = R.bool.live_feed_share_enabled;
  @BoolRes public static final int live_feed_padding_allowed = R.bool.live_feed_padding_allowed;
  @BoolRes public static final int live_feed_padding_enabled = R.bool.live_feed_padding_enabled;
  @BoolRes public static final int live_feed_allow_rotation = R.bool.live_feed_allow_rotation;
  @BoolRes public static final int liveFeedCategoryTabs = R.bool.liveFeedCategoryTabs;
  /**
   * liveFeedAlwaysOpenLinks and liveFeedOpenLinksInApp are separate resources; nothing here ties
   * one to the other.
   */
  @BoolRes public static final int liveFeedAlwaysOpenLinks = R.bool.liveFeedAlwaysOpenLinks;
  @BoolRes public static final int liveFeedOpenLinksInApp = R.bool.liveFeedOpenLinksInApp;

  private ConfigFlag() {
  }
}
