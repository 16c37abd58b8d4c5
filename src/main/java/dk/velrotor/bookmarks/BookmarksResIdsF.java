/*
 * Holds two integer resource identifier constants for the bookmarks package.
 */
package dk.velrotor.bookmarks;

public final class BookmarksResIdsF {

    public static final int firstResourceId = 2131100309;

    public static final int secondResourceId = 2131100320;
}
