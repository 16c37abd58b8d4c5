/*
 * Writes the given ConnectivityManager straight into a HelpTabBarFragment's connectivityManager
 * field, with no check on the value.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.utils.ConnectivityManager;

public final class ModuleFragmentMembersInjector {
  public static void injectConnectivityManager(HelpTabBarFragment instance,
      ConnectivityManager connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }
}
