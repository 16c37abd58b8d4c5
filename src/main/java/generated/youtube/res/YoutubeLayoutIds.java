/*
 * Gives the YouTube module's three layout resource ids shorter names than their youtube_-prefixed
 * R.layout names. The class cannot be instantiated.
 */
package generated.youtube.res;

import androidx.annotation.LayoutRes;

import dk.velrotor.youtube.R;

/**
 * The video cell of the module row, the compact cell of the tab's grid and the player screen.
 */
public final class YoutubeLayoutIds {
  @LayoutRes public static final int listItem = R.layout.youtube_list_item;
  @LayoutRes public static final int compactListItem = R.layout.youtube_compact_list_item;
  @LayoutRes public static final int dialogActivity = R.layout.youtube_dialog_activity;

  private YoutubeLayoutIds() {
  }
}
