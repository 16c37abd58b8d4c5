/*
 * Groups integer constants named for the section's empty, footer, header and item layouts.
 */
package dk.velrotor.section;

public final class SectionViewIds {
  public static final int emptyLayout = 2131428265;

  public static final int footerLayout = 2131428100;

  public static final int headerLayout = 2131428065;

  public static final int itemLayout = 2131427581;
}
