/*
 * Static helper that wraps five Providers in a new AudioQueueViewModel_AssistedFactory, whose
 * constructor is package-private. The Providers are passed through unchanged and in the order
 * received, and none is resolved here. Each call returns a new factory object.
 */
package com.velrotor.reader.audio.universe.queue;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioQueueViewModel_AssistedFactory_Factory {
  public static AudioQueueViewModel_AssistedFactory newInstance(
      Provider<AppResources> appResourcesProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new AudioQueueViewModel_AssistedFactory(appResourcesProvider, audioPreferencesProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider);
  }
}
