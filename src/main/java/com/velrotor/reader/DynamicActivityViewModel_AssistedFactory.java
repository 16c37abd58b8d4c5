/*
 * Builds DynamicActivityViewModel instances on request, pulling an audio player manager and helper
 * from providers when each view model is created rather than when the factory is built.
 */
package com.velrotor.reader;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DynamicActivityViewModel_AssistedFactory implements ViewModelAssistedFactory<DynamicActivityViewModel> {
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  // Reachable only from this package, for example through
  // DynamicActivityViewModel_AssistedFactory_Factory.newInstance.
  DynamicActivityViewModel_AssistedFactory(Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  @Override
  public DynamicActivityViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not passed on, and each call asks both providers anew.
    return new DynamicActivityViewModel(audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get());
  }
}
