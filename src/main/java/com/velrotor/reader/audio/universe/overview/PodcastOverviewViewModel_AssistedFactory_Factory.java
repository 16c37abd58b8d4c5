package com.velrotor.reader.audio.universe.overview;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.c_2;

import h.a.a;

public final class PodcastOverviewViewModel_AssistedFactory_Factory implements c_2<PodcastOverviewViewModel_AssistedFactory> {
  /**
   * This passes six providers through unchanged and unresolved. Their order must match the
   * assisted factory constructor, and several share the provider type, so a mix-up is caught only
   * by generic type.
   */
  public static PodcastOverviewViewModel_AssistedFactory newInstance(
      a<AppResources> appResourcesProvider,
      a<AudioPlayerManager> audioPlayerManagerProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider, a<PodcastDaoHelper> podcastDaoHelperProvider,
      a<Navigator> navigatorProvider, a<AudioPreferences> audioPreferencesProvider) {
    return new PodcastOverviewViewModel_AssistedFactory(appResourcesProvider, audioPlayerManagerProvider, audioPlayerHelperProvider, podcastDaoHelperProvider, navigatorProvider, audioPreferencesProvider);
  }
}
