/*
 * Static helper that wraps four Providers in a new AudioUniverseViewModel_AssistedFactory. Because
 * that constructor is package-private, newInstance is the way to reach it from elsewhere. Each
 * Provider is passed through unchanged and in the order received.
 */
package com.velrotor.reader.audio.universe;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioUniverseViewModel_AssistedFactory_Factory {
  public static AudioUniverseViewModel_AssistedFactory newInstance(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider) {
    return new AudioUniverseViewModel_AssistedFactory(audioRepositoryProvider, audioPreferencesProvider, appResourcesProvider, navigatorProvider);
  }
}
