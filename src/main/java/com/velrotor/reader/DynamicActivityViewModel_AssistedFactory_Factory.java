/*
 * Supplies DynamicActivityViewModel_AssistedFactory objects to the dependency graph by holding the
 * two audio providers and handing them over unresolved. get() delegates to newInstance, so both
 * paths build the factory the same way.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DynamicActivityViewModel_AssistedFactory_Factory implements Factory<DynamicActivityViewModel_AssistedFactory> {
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  public DynamicActivityViewModel_AssistedFactory_Factory(
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  @Override
  public DynamicActivityViewModel_AssistedFactory get() {
    // Each call builds a new assisted factory. The providers themselves are passed, so no audio
    // object is obtained until create runs.
    return newInstance(audioPlayerManagerProvider, audioPlayerHelperProvider);
  }

  public static DynamicActivityViewModel_AssistedFactory newInstance(
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    return new DynamicActivityViewModel_AssistedFactory(audioPlayerManagerProvider, audioPlayerHelperProvider);
  }
}
