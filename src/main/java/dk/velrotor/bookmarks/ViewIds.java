/*
 * Five view ids read from the reader app's R class (com.velrotor.reader.R), so each field equals
 * the app's R.id value of the same name.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * View ids of the bookmarks fragment layout.
 */
public final class ViewIds {

    public static final int recyclerView = R.id.recyclerView;

    public static final int toolbar = R.id.toolbar;

    public static final int noBookmarksContainer = R.id.noBookmarksContainer;

    public static final int noBookmarksText = R.id.noBookmarksText;

    public static final int progressBar = R.id.progressBar;
}
