/*
 * Holds one integer resource identifier constant for the archive package.
 */
package dk.velrotor.archive;

public final class ArchiveResIdsE {

    public static final int firstResourceId = 2131230838;
}
