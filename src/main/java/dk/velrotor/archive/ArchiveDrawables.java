package dk.velrotor.archive;

/**
 * Drawables of the archive grid.
 */
public final class ArchiveDrawables {
    /**
     * Placeholder shown until a cover has loaded (R.drawable.archive__cover).
     */
    public static final int cover = ArchiveResIdsE.firstResourceId;
}
