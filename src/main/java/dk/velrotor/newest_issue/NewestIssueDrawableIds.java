/*
 * Exposes two drawable resource ids from the package's R class as public static constants.
 */
package dk.velrotor.newest_issue;

import androidx.annotation.DrawableRes;

public final class NewestIssueDrawableIds {
  @DrawableRes
  public final static int firstDrawableId = R.drawable.card_background_default;

  @DrawableRes
  public final static int secondDrawableId = R.drawable.module_default_background_image;
}
