/*
 * Gathers the view ids the article teaser code looks up into one holder, each field copying one id
 * from this package's R class. @IdRes lets lint flag a field passed where another kind of resource
 * is expected. The private constructor keeps the class from being instantiated.
 */
package dk.velrotor.article_teaser;

import androidx.annotation.IdRes;

/**
 * View ids of the module row (article_teaser) and of its large and small cards.
 */
public final class ViewIds {
  @IdRes
  public static final int recyclerView = R.id.recyclerView;

  @IdRes
  public static final int titleView = R.id.titleView;

  @IdRes
  public static final int subtitleView = R.id.subtitleView;

  @IdRes
  public static final int constraintLayout = R.id.constraintLayout;

  /**
   * From here the field names switch to the upper-case ID_ style, matching the resource names
   * exactly.
   */
  @IdRes
  public static final int ID_CONTAINER = R.id.ID_CONTAINER;

  @IdRes
  public static final int ID_HEADLINE = R.id.ID_HEADLINE;

  @IdRes
  public static final int ID_SUBTITLE = R.id.ID_SUBTITLE;

  @IdRes
  public static final int ID_PAGE_NUMBER = R.id.ID_PAGE_NUMBER;

  @IdRes
  public static final int ID_CONTENT_LAYOUT = R.id.ID_CONTENT_LAYOUT;

  @IdRes
  public static final int ID_BACKGROUND_IMAGE = R.id.ID_BACKGROUND_IMAGE;

  @IdRes
  public static final int ID_IMAGE = R.id.ID_IMAGE;

  @IdRes
  public static final int ID_IMAGE_CONTAINER = R.id.ID_IMAGE_CONTAINER;

  @IdRes
  public static final int ID_NARRATION_BUTTON = R.id.ID_NARRATION_BUTTON;

  @IdRes
  public static final int ID_DURATION = R.id.ID_DURATION;

  private ViewIds() {
  }
}
