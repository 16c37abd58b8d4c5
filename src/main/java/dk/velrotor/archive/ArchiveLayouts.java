package dk.velrotor.archive;

/**
 * Layouts of the archive grid.
 */
public final class ArchiveLayouts {
    /**
     * One grid cell: a cover and its date (R.layout.archive__provisional_item).
     */
    public static final int provisionalItem = ArchiveResIdsG.secondResourceId;
}
