/*
 * Two layout ids in mixed naming styles: an upper-case constant for the card and a camelCase field
 * for the tab's fragment layout.
 */
package dk.velrotor.demo;

import androidx.annotation.LayoutRes;

/**
 * Layouts of the demo card (module) and the demo tab.
 */
public final class DemoLayoutIds {
  @LayoutRes
  public static final int DEMO_CARD = R.layout.demo_card;

  @LayoutRes
  public static final int demoFragment = R.layout.demo_fragment;

  private DemoLayoutIds() {
  }
}
