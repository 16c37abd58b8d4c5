/*
 * Writes the given UserPreferences into the userPreferences field of an existing
 * NewestIssueModule, changing the instance in place.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.preferences.UserPreferences;

public final class NewestIssueModuleInjector {
  public static void injectUserPreferences(NewestIssueModule instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
