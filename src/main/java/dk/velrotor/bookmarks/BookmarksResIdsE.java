/*
 * Holds two resource identifiers; BookmarkSync reads the second as the cloud sync boolean.
 */
package dk.velrotor.bookmarks;

public final class BookmarksResIdsE {

    public static final int firstResourceId = 2131034242;

    public static final int secondResourceId = 2131034243;
}
