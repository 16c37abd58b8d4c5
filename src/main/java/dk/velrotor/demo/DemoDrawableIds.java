/*
 * Publishes the generic placeholder drawable under a demo-specific name; the class cannot be
 * instantiated.
 */
package dk.velrotor.demo;

import androidx.annotation.DrawableRes;

/**
 * Drawable resource ids of the demo card.
 */
public final class DemoDrawableIds {
  @DrawableRes
  public static final int COVER_PLACEHOLDER = R.drawable.placeholder;

  private DemoDrawableIds() {
  }
}
