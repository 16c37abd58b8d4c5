/*
 * Gives the seven view ids of a bookmark card, all read from the reader app's R class, so each
 * equals the app's R.id value of the same name.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.R;

/**
 * View ids of a bookmark card.
 */
public final class BookmarksViewIds {

    public static final int cardView = R.id.cardView;

    public static final int thumbnail = R.id.thumbnail;

    public static final int title = R.id.title;

    public static final int subtitle = R.id.subtitle;

    public static final int content = R.id.content;

    public static final int catalogName = R.id.catalogName;

    public static final int deleteButton = R.id.deleteButton;
}
