/*
 * Builds AudioUniverseViewModel instances for the androidx.hilt view model machinery. The
 * constructor stores four Providers. Each create call then takes one value from each Provider and
 * passes them, in a fixed order, to the view model constructor. The SavedStateHandle argument is
 * accepted but never passed on.
 */
package com.velrotor.reader.audio.universe;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class AudioUniverseViewModel_AssistedFactory implements ViewModelAssistedFactory<AudioUniverseViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * The constructor is package-private, so code in other packages obtains instances through
   * AudioUniverseViewModel_AssistedFactory_Factory.newInstance. The Providers are kept unresolved,
   * so get() runs only inside create, once per view model built.
   */
  AudioUniverseViewModel_AssistedFactory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioUniverseViewModel create(SavedStateHandle handle) {
    return new AudioUniverseViewModel(audioRepositoryProvider.get(), audioPreferencesProvider.get(), appResourcesProvider.get(), navigatorProvider.get());
  }
}
