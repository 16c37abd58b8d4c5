package com.velrotor.reader.base.audio;

import androidx.lifecycle.e0;

import d.l.a.b;

/**
 * Ignores the e0 handle and builds the view model with no arguments.
 */
public final class FloatingAudioPlayerViewModel_AssistedFactory implements b<FloatingAudioPlayerViewModel> {
  FloatingAudioPlayerViewModel_AssistedFactory() {
  }

  @Override
  public FloatingAudioPlayerViewModel create(e0 handle) {
    return new FloatingAudioPlayerViewModel();
  }
}
