/*
 * Re-exports the one layout id held by BookmarksResIdsH under a bookmarks name.
 */
package dk.velrotor.bookmarks;

/**
 * Layout ids of the bookmarks tab: the fragment layout.
 */
public final class BookmarksLayoutIds {

    public static final int firstResourceId = BookmarksResIdsH.firstResourceId;
}
