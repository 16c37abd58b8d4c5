/*
 * Injection entry point for a VersionPreferenceFragment, called from
 * HiltVersionPreferenceFragment.inject.
 */
package dk.velrotor.news_modules.ui;

public interface VersionPreferenceInjector {
  void injectVersionPreferenceFragment(VersionPreferenceFragment versionPreferenceFragment);
}
