/*
 * Dagger factory for AudioPlayerUIViewModel_AssistedFactory: it stores the three providers it is
 * built with and hands them, unresolved, to a new assisted factory on each get.
 */
package com.velrotor.reader.base.audio.player;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioPlayerUIViewModel_AssistedFactory_Factory implements Factory<AudioPlayerUIViewModel_AssistedFactory> {
  // Kept as providers rather than values so that no repository, helper or navigator is created
  // when this factory or the assisted factory is built; resolution waits until a view model is
  // created.
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  public AudioPlayerUIViewModel_AssistedFactory_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioPlayerUIViewModel_AssistedFactory get() {
    return newInstance(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
  }

  // Static so callers holding their own providers can build an assisted factory without a factory
  // instance.
  public static AudioPlayerUIViewModel_AssistedFactory newInstance(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider) {
    return new AudioPlayerUIViewModel_AssistedFactory(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
  }
}
