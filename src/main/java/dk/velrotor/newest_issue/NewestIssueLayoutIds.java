/*
 * Exposes two layout resource ids from the package's R class as public static constants, each
 * checked by @LayoutRes.
 */
package dk.velrotor.newest_issue;

import androidx.annotation.LayoutRes;

public final class NewestIssueLayoutIds {
  @LayoutRes
  public final static int firstLayoutId = R.layout.module_catalog_news;

  @LayoutRes
  public final static int secondLayoutId = R.layout.module_double_section_header_with_catalogs;
}
