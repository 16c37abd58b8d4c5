/*
 * Static setters, one per MenuFragment dependency. Each writes the given value straight into a
 * field of that instance. They can run in any order and store the value as passed, so a null
 * argument leaves the field null.
 */
package dk.velrotor.news_modules;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

public final class HomeFragmentMembersInjector {
  public static void injectTabbarItemFactory(MenuFragment instance,
      TabBarItemFactory tabbarItemFactory) {
    instance.tabbarItemFactory = tabbarItemFactory;
  }

  public static void injectAppResources(MenuFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectAuthenticateManager(MenuFragment instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
