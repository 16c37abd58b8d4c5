/*
 * Field-injection helper that writes the given AuthenticateManager directly into the fragment's
 * authenticateManager field, which is why that field cannot be private.
 */
package dk.velrotor.news_modules.ui.injection;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class AuthenticateManagerInjector {
  public static void injectAuthenticateManager(SettingsMenuFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
