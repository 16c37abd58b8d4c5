/*
 * Gives the R.id constants this package looks up their own names, so callers use ViewIds instead
 * of R.id. Several names share one id. fragment_container and fragmentContainer are the same id.
 * The six enter targets alias recyclerView, modules_view_pager, menuList, settings_container,
 * webview and podcast_container, and each of these is the main view of one kind of tab content.
 * The class only holds constants and cannot be instantiated.
 */
package dk.velrotor.news_modules;

import androidx.annotation.IdRes;

/**
 * The view ids this package looks up.
 */
public final class ViewIds {
  @IdRes
  public static final int app_id = R.id.app_id;
  @IdRes
  public static final int button = R.id.button;
  @IdRes
  public static final int content = R.id.content;
  @IdRes
  public static final int device_id = R.id.device_id;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int fifthEnterTarget = R.id.webview;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int firstEnterTarget = R.id.recyclerView;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int fourthEnterTarget = R.id.settings_container;
  @IdRes
  public static final int fragmentContainer = R.id.fragmentContainer;
  /**
   * Same value as fragmentContainer, so code using either name finds the same container.
   */
  @IdRes
  public static final int fragment_container = R.id.fragmentContainer;
  @IdRes
  public static final int internal_app_info = R.id.internal_app_info;
  @IdRes
  public static final int internal_overlay = R.id.internal_overlay;
  @IdRes
  public static final int menuItemIcon = R.id.menuItemIcon;
  @IdRes
  public static final int menuItemText = R.id.menuItemText;
  @IdRes
  public static final int menuList = R.id.menuList;
  @IdRes
  public static final int podcast_container = R.id.podcast_container;
  @IdRes
  public static final int podcast_menu_item = R.id.podcast_menu_item;
  @IdRes
  public static final int podcast_toolbar = R.id.podcast_toolbar;
  @IdRes
  public static final int progressBar = R.id.progressBar;
  /**
   * Same id as firstEnterTarget.
   */
  @IdRes
  public static final int recyclerView = R.id.recyclerView;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int secondEnterTarget = R.id.modules_view_pager;
  /**
   * Same id as fourthEnterTarget.
   */
  @IdRes
  public static final int settings_container = R.id.settings_container;
  @IdRes
  public static final int settings_toolbar_menu = R.id.settings_toolbar_menu;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int sixthEnterTarget = R.id.podcast_container;
  @IdRes
  public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
  /**
   * The bottom bar that UniverseActivity fills with one menu item per tab, and that the tests find
   * by this id.
   */
  @IdRes
  public static final int tabBar = R.id.tabBar;
  /** The shown tab's main view, animated when a tab comes in. */
  @IdRes
  public static final int thirdEnterTarget = R.id.menuList;
  @IdRes
  public static final int toolbar = R.id.toolbar;
  @IdRes
  public static final int toolbar_actionbar = R.id.toolbar_actionbar;
  @IdRes
  public static final int version = R.id.version;
  /**
   * Same id as fifthEnterTarget.
   */
  @IdRes
  public static final int webview = R.id.webview;

  private ViewIds() {
  }
}
