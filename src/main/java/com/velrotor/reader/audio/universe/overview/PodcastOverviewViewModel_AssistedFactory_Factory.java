/*
 * Static entry point that creates a PodcastOverviewViewModel_AssistedFactory from six Providers.
 * It exists because that class's constructor is package-private. The Providers are forwarded
 * unchanged and in the same order, and none of them is resolved here.
 */
package com.velrotor.reader.audio.universe.overview;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastOverviewViewModel_AssistedFactory_Factory {
  /**
   * Nothing is cached, so each call returns a separate factory holding the given Providers.
   */
  public static PodcastOverviewViewModel_AssistedFactory newInstance(
      Provider<AppResources> appResourcesProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<PodcastDaoHelper> podcastDaoHelperProvider,
      Provider<Navigator> navigatorProvider, Provider<AudioPreferences> audioPreferencesProvider) {
    return new PodcastOverviewViewModel_AssistedFactory(appResourcesProvider, audioPlayerManagerProvider, audioPlayerHelperProvider, podcastDaoHelperProvider, navigatorProvider, audioPreferencesProvider);
  }
}
