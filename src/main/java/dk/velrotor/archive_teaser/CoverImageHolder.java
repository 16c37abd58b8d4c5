/*
 * Holds no views, only this package's R.id constants, one for each child of a teaser item.
 */
package dk.velrotor.archive_teaser;

/**
 * View ids of one archive teaser item: the cover, its "years ago" label and the item container.
 */
public final class CoverImageHolder {
    public static final int coverImage = R.id.coverImage;

    public static final int ageText = R.id.ageText;

    public static final int itemContainer = R.id.itemContainer;
}
