package com.velrotor.reader.base.audio;

import androidx.lifecycle.SavedStateHandle;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

/**
 * Ignores the SavedStateHandle handle and builds the view model with no arguments.
 */
public final class FloatingAudioPlayerViewModel_AssistedFactory implements ViewModelAssistedFactory<FloatingAudioPlayerViewModel> {
  FloatingAudioPlayerViewModel_AssistedFactory() {
  }

  @Override
  public FloatingAudioPlayerViewModel create(SavedStateHandle handle) {
    return new FloatingAudioPlayerViewModel();
  }
}
