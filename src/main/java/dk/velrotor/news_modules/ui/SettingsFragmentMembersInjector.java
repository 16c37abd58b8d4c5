/*
 * Two independent static setters that assign a Navigator and an AppResources directly to fields of
 * a PodcastFragment. They can be called in any order, and each stores its argument unchanged.
 */
package dk.velrotor.news_modules.ui;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class SettingsFragmentMembersInjector {
  public static void injectNavigator(PodcastFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectAppResources(PodcastFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
