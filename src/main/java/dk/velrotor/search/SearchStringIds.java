/*
 * Groups integer constants named for the search hint and title strings.
 */
package dk.velrotor.search;

public final class SearchStringIds {
  public static final int searchHint = 2132017436;

  public static final int searchTitle = 2132017402;
}
