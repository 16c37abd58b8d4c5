/*
 * One colour id, the shared widget_background colour, exposed under the name color.
 */
package dk.velrotor.mobile_edition;

import androidx.annotation.ColorRes;

/**
 * Colour of the cover card background.
 */
public final class CoverImageHolder {
  @ColorRes
  public static final int color = R.color.widget_background;

  private CoverImageHolder() {
  }
}
