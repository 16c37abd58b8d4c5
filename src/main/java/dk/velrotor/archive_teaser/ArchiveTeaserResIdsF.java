/*
 * Holds two integer resource identifier constants for the archive teaser package.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserResIdsF {

    public static final int firstResourceId = 2131952652;

    public static final int secondResourceId = 2131952653;
}
