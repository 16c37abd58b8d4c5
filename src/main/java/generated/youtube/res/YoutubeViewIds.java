/*
 * Gives the R.id constants of the YouTube video cells and player screen their own names, one to
 * one and under the same names, in a class that cannot be instantiated.
 */
package generated.youtube.res;

import androidx.annotation.IdRes;

import dk.velrotor.youtube.R;

/**
 * The view ids of the video cells and of the player screen.
 */
public final class YoutubeViewIds {
  @IdRes public static final int itemContainer = R.id.itemContainer;
  @IdRes public static final int playIcon = R.id.playIcon;
  @IdRes public static final int playerView = R.id.playerView;
  @IdRes public static final int thumbnail = R.id.thumbnail;
  @IdRes public static final int title = R.id.title;

  private YoutubeViewIds() {
  }
}
