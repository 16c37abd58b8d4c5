/*
 * One drawable id; the field name differs from the resource it points to, ic_navigation_back.
 */
package dk.velrotor.live_feed;

import androidx.annotation.DrawableRes;

/**
 * The back arrow of the detail screen's toolbar.
 */
public final class LiveFeedDrawables {
  @DrawableRes public static final int navigation_icon = R.drawable.ic_navigation_back;

  private LiveFeedDrawables() {
  }
}
