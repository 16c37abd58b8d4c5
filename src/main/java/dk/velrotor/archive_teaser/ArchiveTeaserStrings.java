/*
 * String resource ids taken from ArchiveTeaserResIdsF: yearAgo is its first id, yearsAgo its
 * second.
 */
package dk.velrotor.archive_teaser;

/**
 * The "years ago" labels, each a format taking the number of years (R.string.yearAgo, yearsAgo).
 */
public final class ArchiveTeaserStrings {
    public static final int yearAgo = ArchiveTeaserResIdsF.firstResourceId;

    public static final int yearsAgo = ArchiveTeaserResIdsF.secondResourceId;
}
