/*
 * Re-exports the one resource id held by BookmarksResIdsE under a bookmarks name.
 */
package dk.velrotor.bookmarks;

/**
 * Boolean resource ids of the bookmarks tab: whether bookmarks are enabled.
 */
public final class BookmarksValueIds {

    public static final int firstResourceId = BookmarksResIdsE.firstResourceId;
}
