/*
 * Gives the search module's string resource ids their own names: the search URL template, the
 * result count, the hint and the intro. Callers use these names instead of R.string, and the class
 * cannot be instantiated.
 */
package dk.velrotor.search;

import androidx.annotation.StringRes;

/**
 * Texts of the search module: the search URL template and the result texts.
 */
public final class SearchStringResources {
  @StringRes
  public static final int url_search = R.string.url_search;

  @StringRes
  public static final int search_result_count = R.string.search_result_count;

  @StringRes
  public static final int search_hint = R.string.search_hint;

  @StringRes
  public static final int search_intro = R.string.search_intro;

  private SearchStringResources() {
  }
}
