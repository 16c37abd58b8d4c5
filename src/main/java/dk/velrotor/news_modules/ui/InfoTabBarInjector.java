/*
 * Injection entry point for an InfoTabBarFragment, called from HiltInfoTabBarFragment.inject.
 */
package dk.velrotor.news_modules.ui;

public interface InfoTabBarInjector {
  void injectInfoTabBarFragment(InfoTabBarFragment infoTabBarFragment);
}
