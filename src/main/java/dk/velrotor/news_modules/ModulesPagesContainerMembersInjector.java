/*
 * Two static setters that write a ConnectivityManager and a UserPreferences directly into fields
 * of a given ModulesPagesContainer. Neither setter depends on the other, and each stores its
 * argument unchanged.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.ConnectivityManager;

public final class ModulesPagesContainerMembersInjector {
  public static void injectConnectivityManager(ModulesPagesContainer instance,
      ConnectivityManager connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }

  public static void injectUserPreferences(ModulesPagesContainer instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
