/*
 * Builds AudioQueueViewModel instances for the androidx.hilt view model machinery. The constructor
 * keeps five Providers. Each create call resolves all five and passes the results, in order, to
 * the view model constructor. The SavedStateHandle is not used.
 */
package com.velrotor.reader.audio.universe.queue;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.preferences.AudioPreferences;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class AudioQueueViewModel_AssistedFactory implements ViewModelAssistedFactory<AudioQueueViewModel> {
  private final Provider<AppResources> appResourcesProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  /**
   * Package-private, so callers outside this package go through
   * AudioQueueViewModel_AssistedFactory_Factory.newInstance. It only stores the Providers, so no
   * dependency is created until create runs.
   */
  AudioQueueViewModel_AssistedFactory(Provider<AppResources> appResourcesProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.appResourcesProvider = appResourcesProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public AudioQueueViewModel create(SavedStateHandle handle) {
    // The five values are passed by position as AppResources, AudioPreferences, AudioRepository,
    // AudioPlayerHelper, AudioPlayerManager. That order must match the AudioQueueViewModel
    // constructor parameters.
    return new AudioQueueViewModel(appResourcesProvider.get(), audioPreferencesProvider.get(), audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), audioPlayerManagerProvider.get());
  }
}
