/*
 * Builds AudioPlayerUIViewModel instances on request, holding providers for the repository, player
 * helper and navigator and resolving each one only when create is called.
 */
package com.velrotor.reader.base.audio.player;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class AudioPlayerUIViewModel_AssistedFactory implements ViewModelAssistedFactory<AudioPlayerUIViewModel> {
  /**
   * Each create calls get on all three providers, so every view model receives whatever they
   * return at that moment, new or shared depending on each binding's scope.
   */
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Package-private, so instances come from AudioPlayerUIViewModel_AssistedFactory_Factory or
   * other code in this package.
   */
  AudioPlayerUIViewModel_AssistedFactory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioPlayerUIViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle handle is ignored; only the three provided dependencies reach the constructor.
    return new AudioPlayerUIViewModel(audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), navigatorProvider.get());
  }
}
