/*
 * Produces PodcastOverviewViewModel instances for the androidx.hilt view model machinery. Six
 * Providers are stored at construction time. They are resolved only inside create, where one get()
 * per Provider supplies a constructor argument. The SavedStateHandle parameter is ignored, so the
 * view model does not receive saved state through this path.
 */
package com.velrotor.reader.audio.universe.overview;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class PodcastOverviewViewModel_AssistedFactory implements ViewModelAssistedFactory<PodcastOverviewViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  /**
   * Package-private, so instances come from
   * PodcastOverviewViewModel_AssistedFactory_Factory.newInstance. The argument order here differs
   * from the order create uses, so each Provider must land in the field of matching type.
   */
  PodcastOverviewViewModel_AssistedFactory(Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<Navigator> navigatorProvider,
      Provider<AudioPreferences> audioPreferencesProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.podcastDaoHelperProvider = podcastDaoHelperProvider;
    this.navigatorProvider = navigatorProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
  }

  @Override
  public PodcastOverviewViewModel create(SavedStateHandle handle) {
    // Arguments go by position in the order AppResources, AudioPlayerManager, AudioPlayerHelper,
    // PodcastDaoHelper, Navigator, AudioPreferences. Whether each get() returns a new object or a
    // shared one depends on how the binding is scoped.
    return new PodcastOverviewViewModel(appResourcesProvider.get(), audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get(), podcastDaoHelperProvider.get(), navigatorProvider.get(), audioPreferencesProvider.get());
  }
}
