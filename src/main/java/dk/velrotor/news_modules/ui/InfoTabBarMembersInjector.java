/*
 * Writes the given ConnectivityManager directly into the connectivityManager field of an
 * InfoTabBarFragment, storing the value as passed.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.utils.ConnectivityManager;

public final class InfoTabBarMembersInjector {
  public static void injectConnectivityManager(InfoTabBarFragment instance,
      ConnectivityManager connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }
}
