/*
 * Injection entry point for a NewsModuleFragment, called from HiltModuleContainer.inject.
 */
package dk.velrotor.news_modules;

public interface ModuleContainerInjector {
  void injectModuleContainer(NewsModuleFragment newsModuleFragment);
}
