/*
 * Fills a BaseActivity's authentication manager, navigator and user preferences by direct field
 * assignment, with one static method each. The fields must be visible within this package, and no
 * argument is checked for null.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.UserPreferences;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector {
  public static void injectAuthenticateManager(BaseActivity instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectNavigator(BaseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectUserPreferences(BaseActivity instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
