/*
 * Eleven view ids read from this package's R class, shared by the module layout and its front page
 * items. Names such as title, image and recyclerView also appear in other packages, but each field
 * here reads this package's own R.
 */
package dk.velrotor.newest_issue;

import androidx.annotation.IdRes;

/**
 * View ids of the newest issue module layout and of its front page items.
 */
public final class ViewIds {
  @IdRes
  public final static int coverImage = R.id.coverImage;

  @IdRes
  public final static int title = R.id.title;

  @IdRes
  public final static int subtitle = R.id.subtitle;

  @IdRes
  public final static int divider = R.id.divider;

  @IdRes
  public final static int pageNumber = R.id.pageNumber;

  @IdRes
  public final static int imageView = R.id.imageView;

  @IdRes
  public final static int container = R.id.container;

  @IdRes
  public final static int badge = R.id.badge;

  @IdRes
  public final static int recyclerView = R.id.recyclerView;

  @IdRes
  public final static int thumbnail = R.id.thumbnail;

  @IdRes
  public final static int image = R.id.image;
}
