package com.velrotor.reader.base.audio.player;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;

import d.l.a.b;

import h.a.a;

/**
 * Holds providers and resolves them only on create, so each view model gets whatever the providers
 * return at that moment.
 */
public final class AudioPlayerUIViewModel_AssistedFactory implements b<AudioPlayerUIViewModel> {
  private final a<AudioRepository> audioRepositoryProvider;

  private final a<AudioPlayerHelper> audioPlayerHelperProvider;

  private final a<Navigator> navigatorProvider;

  AudioPlayerUIViewModel_AssistedFactory(a<AudioRepository> audioRepositoryProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider, a<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioPlayerUIViewModel create(e0 handle) {
    // The e0 handle is ignored; only the three provided dependencies reach the constructor.
    return new AudioPlayerUIViewModel(audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), navigatorProvider.get());
  }
}
