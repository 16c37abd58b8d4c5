/*
 * Injection entry point for a ModulesPagesContainer, called from HiltModulePagesFragment.inject.
 */
package dk.velrotor.news_modules;

public interface ModulesPagesContainerInjector {
  void injectModulesPagesContainer(ModulesPagesContainer modulesPagesContainer);
}
