/*
 * Injection entry point for a HelpTabBarFragment, called from HiltModuleUiFragment.inject.
 */
package dk.velrotor.news_modules.ui;

public interface ModuleFragmentInjector {
  void injectModuleFragment(HelpTabBarFragment helpTabBarFragment);
}
