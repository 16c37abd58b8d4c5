/*
 * Groups integer constants named for the search layouts, referenced by name.
 */
package dk.velrotor.search;

public final class SearchLayoutIds {
  public static final int searchLayout = 2131624247;

  public static final int searchResultLayout = 2131624248;
}
