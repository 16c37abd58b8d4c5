/*
 * Two dimension resource ids; their pixel values come from the dimen resources, so density scaling
 * happens when they are read.
 */
package dk.velrotor.live_feed;

import androidx.annotation.DimenRes;

/**
 * Margin between the detail pages and the side padding that lets the neighbours show.
 */
public final class LiveFeedDimens {
  @DimenRes public static final int pager_page_margin = R.dimen.pager_page_margin;
  @DimenRes public static final int pager_side_padding = R.dimen.pager_side_padding;

  private LiveFeedDimens() {
  }
}
