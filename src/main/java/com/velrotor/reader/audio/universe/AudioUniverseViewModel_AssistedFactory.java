package com.velrotor.reader.audio.universe;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import d.l.a.b;

import h.a.a;

/**
 * Each get() runs inside create, so every view model gets values fetched at that moment instead of
 * ones held by the factory. The handle argument is never passed on.
 */
public final class AudioUniverseViewModel_AssistedFactory implements b<AudioUniverseViewModel> {
  private final a<AudioRepository> audioRepositoryProvider;

  private final a<AudioPreferences> audioPreferencesProvider;

  private final a<AppResources> appResourcesProvider;

  private final a<Navigator> navigatorProvider;

  /**
   * The providers are stored, not resolved, so nothing is fetched until create runs.
   */
  AudioUniverseViewModel_AssistedFactory(a<AudioRepository> audioRepositoryProvider,
      a<AudioPreferences> audioPreferencesProvider, a<AppResources> appResourcesProvider,
      a<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioUniverseViewModel create(e0 handle) {
    // The argument order must match the AudioUniverseViewModel constructor: repository,
    // preferences, resources, navigator.
    return new AudioUniverseViewModel(audioRepositoryProvider.get(), audioPreferencesProvider.get(), appResourcesProvider.get(), navigatorProvider.get());
  }
}
