package com.velrotor.reader;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import d.l.a.b;

import h.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DynamicActivityViewModel_AssistedFactory implements b<DynamicActivityViewModel> {
  private final a<AudioPlayerManager> audioPlayerManagerProvider;

  private final a<AudioPlayerHelper> audioPlayerHelperProvider;

  // Package-private, so instances come from code in this package, such as the factory's
  // newInstance.
  DynamicActivityViewModel_AssistedFactory(a<AudioPlayerManager> audioPlayerManagerProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  @Override
  public DynamicActivityViewModel create(e0 handle) {
    return new DynamicActivityViewModel(audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get());
  }
}
