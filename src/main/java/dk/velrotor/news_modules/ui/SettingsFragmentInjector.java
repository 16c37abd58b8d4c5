/*
 * Injection entry point for a PodcastFragment, called from HiltSettingsFragment.inject.
 */
package dk.velrotor.news_modules.ui;

public interface SettingsFragmentInjector {
  void injectSettingsFragment(PodcastFragment podcastFragment);
}
