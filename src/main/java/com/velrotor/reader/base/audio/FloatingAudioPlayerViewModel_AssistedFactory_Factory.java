/*
 * Dagger factory that supplies a new FloatingAudioPlayerViewModel_AssistedFactory on each get; the
 * assisted factory takes no dependencies, so nothing is passed in here.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FloatingAudioPlayerViewModel_AssistedFactory_Factory implements Factory<FloatingAudioPlayerViewModel_AssistedFactory> {
  @Override
  public FloatingAudioPlayerViewModel_AssistedFactory get() {
    return newInstance();
  }

  public static FloatingAudioPlayerViewModel_AssistedFactory newInstance() {
    return new FloatingAudioPlayerViewModel_AssistedFactory();
  }
}
