package com.velrotor.reader.audio.universe.queue;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.c_2;

import h.a.a;

public final class AudioQueueViewModel_AssistedFactory_Factory implements c_2<AudioQueueViewModel_AssistedFactory> {
  /**
   * Only forwards the five providers, unresolved and in constructor order, to the package-private
   * constructor.
   */
  public static AudioQueueViewModel_AssistedFactory newInstance(
      a<AppResources> appResourcesProvider,
      a<AudioPreferences> audioPreferencesProvider, a<AudioRepository> audioRepositoryProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider,
      a<AudioPlayerManager> audioPlayerManagerProvider) {
    return new AudioQueueViewModel_AssistedFactory(appResourcesProvider, audioPreferencesProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider);
  }
}
