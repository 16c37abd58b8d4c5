/*
 * Static setters that each write one dependency (Navigator, KioskRepository or TabBarItemFactory)
 * directly into the matching field of a UniverseActivity. They are independent of each other, may
 * run in any order, and store the argument as passed without checks.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class UniverseActivityMembersInjector {
  public static void injectNavigator(UniverseActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectKioskRepository(UniverseActivity instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectTabbarItemFactory(UniverseActivity instance,
      TabBarItemFactory tabbarItemFactory) {
    instance.tabbarItemFactory = tabbarItemFactory;
  }
}
