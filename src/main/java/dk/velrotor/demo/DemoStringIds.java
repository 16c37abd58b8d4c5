/*
 * Three string ids; DEMO_CAPTION and demoTitle both point to the same resource,
 * demo_publication_title, so changing that string changes both, while toolbarTitle reads
 * demo_title.
 */
package dk.velrotor.demo;

import androidx.annotation.StringRes;

/**
 * String resource ids of the demo card and the demo tab.
 */
public final class DemoStringIds {
  /** Title of the demo publication, used when the module configures none. */
  @StringRes
  public static final int DEMO_CAPTION = R.string.demo_publication_title;

  /** Title of the demo publication the demo tab shows. */
  @StringRes
  public static final int demoTitle = R.string.demo_publication_title;

  @StringRes
  public static final int toolbarTitle = R.string.demo_title;

  private DemoStringIds() {
  }
}
