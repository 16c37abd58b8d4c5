/*
 * Holds two integer resource identifier constants for the archive package.
 */
package dk.velrotor.archive;

public final class ArchiveResIdsG {

    public static final int firstResourceId = 2131623978;

    public static final int secondResourceId = 2131623979;
}
