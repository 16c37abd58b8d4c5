/*
 * Groups integer constants named for the section title and subtitle.
 */
package dk.velrotor.section;

public final class SectionTextIds {
  public static final int sectionSubtitle = 2131624251;

  public static final int sectionTitle = 2131624250;
}
