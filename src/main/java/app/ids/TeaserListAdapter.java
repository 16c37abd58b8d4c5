/*
 * Only four fixed int constants live here, in ascending order, with no adapter behavior.
 */
package app.ids;

public final class TeaserListAdapter {
  public static final int styleOne = 2132017163;

  public static final int styleTwo = 2132017629;

  public static final int styleThree = 2132017641;

  public static final int styleFour = 2132017642;
}
