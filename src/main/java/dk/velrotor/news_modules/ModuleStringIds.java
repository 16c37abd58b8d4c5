/*
 * Names the module style's resource id so the app info dialogs can use it as their theme.
 */
package dk.velrotor.news_modules;

import androidx.annotation.StyleRes;

/**
 * The theme of the app info dialogs: the module style.
 */
public final class ModuleStringIds {
  @StyleRes
  public static final int stringId = ModuleStyleIds.styleId;

  private ModuleStringIds() {
  }
}
