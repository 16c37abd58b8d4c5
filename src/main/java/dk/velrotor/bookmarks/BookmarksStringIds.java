/*
 * Points at three string resources of the reader app's own R class (com.velrotor.reader.R), not a
 * package-local R, each under one bookmarks-side name.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * String ids of the bookmark sync: the sync URL template, the catalog XML URL format (customer,
 * catalog) and the message shown when a sync fails.
 */
public final class BookmarksStringIds {

    public static final int bookmarkSyncUrl = R.string.bookmarkSyncUrl;

    public static final int catalogXmlUrl = R.string.catalogXmlUrl;

    public static final int syncErrorMessage = R.string.syncErrorMessage;
}
