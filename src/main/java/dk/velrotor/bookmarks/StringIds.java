/*
 * Two string ids from the reader app's R class; bookmarksTitle maps to the resource named
 * bookmarks_title.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * String ids of the bookmarks fragment: its title and the empty-state text.
 */
public final class StringIds {

    public static final int bookmarksTitle = R.string.bookmarks_title;

    public static final int noBookmarks = R.string.noBookmarks;
}
