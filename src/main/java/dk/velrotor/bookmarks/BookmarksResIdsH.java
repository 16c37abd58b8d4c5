/*
 * Holds two integer resource identifier constants for the bookmarks package.
 */
package dk.velrotor.bookmarks;

public final class BookmarksResIdsH {

    public static final int firstResourceId = 2131624052;

    public static final int secondResourceId = 2131624053;
}
