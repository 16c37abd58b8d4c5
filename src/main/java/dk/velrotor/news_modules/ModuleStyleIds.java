/*
 * Holds one style resource id as a fixed int literal annotated @StyleRes, rather than as a
 * reference into R.
 */
package dk.velrotor.news_modules;

import androidx.annotation.StyleRes;

public final class ModuleStyleIds {
  @StyleRes
  public final static int styleId = 2132017159;
}
