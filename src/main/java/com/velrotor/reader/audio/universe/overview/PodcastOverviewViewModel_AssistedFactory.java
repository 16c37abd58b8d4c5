package com.velrotor.reader.audio.universe.overview;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import d.l.a.b;

import h.a.a;

/**
 * This holds six providers and resolves all of them only when create is called, so each view model
 * gets freshly fetched values. The handle parameter is not used.
 */
public final class PodcastOverviewViewModel_AssistedFactory implements b<PodcastOverviewViewModel> {
  private final a<AppResources> appResourcesProvider;

  private final a<AudioPlayerManager> audioPlayerManagerProvider;

  private final a<AudioPlayerHelper> audioPlayerHelperProvider;

  private final a<PodcastDaoHelper> podcastDaoHelperProvider;

  private final a<Navigator> navigatorProvider;

  private final a<AudioPreferences> audioPreferencesProvider;

  /**
   * The parameter order here must be kept in step with the _Factory.newInstance call that builds
   * this class.
   */
  PodcastOverviewViewModel_AssistedFactory(a<AppResources> appResourcesProvider,
      a<AudioPlayerManager> audioPlayerManagerProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider,
      a<PodcastDaoHelper> podcastDaoHelperProvider, a<Navigator> navigatorProvider,
      a<AudioPreferences> audioPreferencesProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.podcastDaoHelperProvider = podcastDaoHelperProvider;
    this.navigatorProvider = navigatorProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
  }

  @Override
  public PodcastOverviewViewModel create(e0 handle) {
    // The argument order must match the PodcastOverviewViewModel constructor: resources, player
    // manager, player helper, DAO helper, navigator, preferences. Swapping two arguments of the
    // same type would still compile.
    return new PodcastOverviewViewModel(appResourcesProvider.get(), audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get(), podcastDaoHelperProvider.get(), navigatorProvider.get(), audioPreferencesProvider.get());
  }
}
