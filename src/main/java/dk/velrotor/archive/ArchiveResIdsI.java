/*
 * Holds two integer resource identifier constants for the archive package.
 */
package dk.velrotor.archive;

public final class ArchiveResIdsI {

    public static final int firstResourceId = 2132017402;

    public static final int secondResourceId = 2132017436;
}
