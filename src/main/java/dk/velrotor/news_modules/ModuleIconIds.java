/*
 * Exposes the empty_card_icon_newspaper drawable resource id as a public static constant.
 */
package dk.velrotor.news_modules;

import androidx.annotation.DrawableRes;

public final class ModuleIconIds {
  @DrawableRes
  public final static int iconId = R.drawable.empty_card_icon_newspaper;
}
