/*
 * Holds two integer resource identifier constants for the archive teaser package.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserResIdsE {

    public static final int firstResourceId = 2131623980;

    public static final int secondResourceId = 2131623981;
}
