/*
 * Holds one bool resource id; the private constructor keeps this holder from being instantiated.
 */
package dk.velrotor.demo;

import androidx.annotation.BoolRes;

/**
 * Boolean resource ids of the demo tab.
 */
public final class DemoBooleanIds {
  /** Whether the "demo" badge shows on the cover. */
  @BoolRes
  public static final int showBanner = R.bool.demo_show_banner;

  private DemoBooleanIds() {
  }
}
