/*
 * Holds one integer resource identifier constant for the bookmarks package.
 */
package dk.velrotor.bookmarks;

public final class BookmarksResIdsI {

    public static final int firstResourceId = 2131820546;
}
