/*
 * Each field repeats an R.id value of this package under the same name: four for the archive
 * module layout and two for one grid cell.
 */
package dk.velrotor.archive;

/**
 * View ids of the archive module layout (moduleImage, moduleLayout, moduleTitle, moduleList) and
 * of its grid cell (itemDate, itemCover).
 */
public final class ArchiveIds {
    public static final int moduleImage = R.id.moduleImage;

    public static final int moduleLayout = R.id.moduleLayout;

    public static final int moduleTitle = R.id.moduleTitle;

    public static final int moduleList = R.id.moduleList;

    public static final int itemDate = R.id.itemDate;

    public static final int itemCover = R.id.itemCover;
}
