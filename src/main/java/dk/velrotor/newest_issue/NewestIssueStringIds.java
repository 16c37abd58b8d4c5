/*
 * Exposes the R.string.latest resource id as a public static constant annotated @StringRes.
 */
package dk.velrotor.newest_issue;

import androidx.annotation.StringRes;

public final class NewestIssueStringIds {
  @StringRes
  public final static int stringId = R.string.latest;
}
