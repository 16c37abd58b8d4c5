/*
 * Seven layout ids. Most field names match the layout files, but activityUniverse, menuFragment,
 * menuItem and moduleFragment rename activity_universe, fragment_menu, menu_item and
 * fragment_module, so search by the resource name when tracing a layout.
 */
package dk.velrotor.news_modules;

import androidx.annotation.LayoutRes;

/**
 * The layouts this package inflates.
 */
public final class LayoutIds {
  @LayoutRes
  public static final int activityUniverse = R.layout.activity_universe;
  @LayoutRes
  public static final int fragment_podcast = R.layout.fragment_podcast;
  @LayoutRes
  public static final int fragment_settings_menu = R.layout.fragment_settings_menu;
  @LayoutRes
  public static final int fragment_version_preference = R.layout.fragment_version_preference;
  @LayoutRes
  public static final int menuFragment = R.layout.fragment_menu;
  @LayoutRes
  public static final int menuItem = R.layout.menu_item;
  @LayoutRes
  public static final int moduleFragment = R.layout.fragment_module;

  private LayoutIds() {
  }
}
