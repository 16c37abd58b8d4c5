/*
 * Exposes three color resource ids from R as public static constants: primary text, secondary text
 * and widget background.
 */
package dk.velrotor.news_modules;

import androidx.annotation.ColorRes;

public final class ModuleColorIds {
  @ColorRes
  public final static int firstColorId = R.color.text_primary;

  @ColorRes
  public final static int secondColorId = R.color.text_secondary;

  @ColorRes
  public final static int thirdColorId = R.color.widget_background;
}
