/*
 * Holds one string id, taken from the reader app's R class rather than a package-local one.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * String ids of the bookmarks list: the snackbar's undo action.
 */
public final class BookmarksStrings {

    public static final int undo = R.string.undo;
}
