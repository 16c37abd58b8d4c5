package com.velrotor.reader.audio.universe.queue;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.preferences.AudioPreferences;

import d.l.a.b;

import h.a.a;

/**
 * The five providers are resolved at create time only. The handle is ignored.
 */
public final class AudioQueueViewModel_AssistedFactory implements b<AudioQueueViewModel> {
  private final a<AppResources> appResourcesProvider;

  private final a<AudioPreferences> audioPreferencesProvider;

  private final a<AudioRepository> audioRepositoryProvider;

  private final a<AudioPlayerHelper> audioPlayerHelperProvider;

  private final a<AudioPlayerManager> audioPlayerManagerProvider;

  /**
   * The order must stay in step with AudioQueueViewModel_AssistedFactory_Factory.newInstance.
   */
  AudioQueueViewModel_AssistedFactory(a<AppResources> appResourcesProvider,
      a<AudioPreferences> audioPreferencesProvider, a<AudioRepository> audioRepositoryProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider,
      a<AudioPlayerManager> audioPlayerManagerProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public AudioQueueViewModel create(e0 handle) {
    // The argument order must match the AudioQueueViewModel constructor: resources, preferences,
    // repository, player helper, player manager.
    return new AudioQueueViewModel(appResourcesProvider.get(), audioPreferencesProvider.get(), audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), audioPlayerManagerProvider.get());
  }
}
