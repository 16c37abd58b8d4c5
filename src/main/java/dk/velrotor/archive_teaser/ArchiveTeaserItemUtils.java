/*
 * Layout resource ids of the archive teaser, taken from ArchiveTeaserResIdsE's first and second
 * ids rather than from R.
 */
package dk.velrotor.archive_teaser;

/**
 * Layouts of the archive teaser: one cover item and the module row
 * (R.layout.archive_teaser_item, archive_teaser_module).
 */
public final class ArchiveTeaserItemUtils {
    public static final int itemLayout = ArchiveTeaserResIdsE.firstResourceId;

    public static final int moduleLayout = ArchiveTeaserResIdsE.secondResourceId;
}
