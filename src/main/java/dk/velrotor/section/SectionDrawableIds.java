/*
 * Holds one integer constant named for the section background drawable.
 */
package dk.velrotor.section;

public final class SectionDrawableIds {
  public static final int sectionBackground = 2131231078;
}
