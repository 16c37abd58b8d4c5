/*
 * Injection entry point for a UniverseActivity, called from HiltModuleActivity.inject.
 */
package dk.velrotor.news_modules;

public interface UniverseActivityInjector {
  void injectUniverseActivity(UniverseActivity universeActivity);
}
