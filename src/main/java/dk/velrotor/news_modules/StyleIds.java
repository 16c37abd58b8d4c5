/*
 * Names this package's dialog theme, which is the module style's resource id.
 */
package dk.velrotor.news_modules;

import androidx.annotation.StyleRes;

/**
 * The styles this package applies: the dialog theme is the module style.
 */
public final class StyleIds {
  @StyleRes
  public static final int dialogTheme = ModuleStyleIds.styleId;

  private StyleIds() {
  }
}
