/*
 * One view id, this package's recyclerView, behind a private constructor so no instance exists.
 */
package dk.velrotor.mobile_edition;

import androidx.annotation.IdRes;

/**
 * View ids of the module row: the list of cards.
 */
public final class TeaserCardHolder {
  @IdRes
  public static final int recyclerView = R.id.recyclerView;

  private TeaserCardHolder() {
  }
}
