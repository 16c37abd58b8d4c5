/*
 * Builds StandardLoginFragmentViewModel instances for the androidx Hilt view-model factory. Each
 * create call asks each of the three providers for a value and passes them to the view model
 * constructor in the order authentication manager, resources, preferences.
 */
package com.velrotor.reader.login;

import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StandardLoginFragmentViewModel_AssistedFactory implements ViewModelAssistedFactory<StandardLoginFragmentViewModel> {
  // Providers are stored instead of resolved values, so whether create receives a shared or a
  // fresh instance depends on how each binding is scoped.
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  // Package-private; code outside this package obtains instances through
  // StandardLoginFragmentViewModel_AssistedFactory_Factory.newInstance.
  StandardLoginFragmentViewModel_AssistedFactory(Provider<AuthenticateManager> authenticateManagerProvider,
      Provider<AppResources> appResourcesProvider, Provider<UserPreferences> userPreferencesProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public StandardLoginFragmentViewModel create(SavedStateHandle handle) {
    return new StandardLoginFragmentViewModel(authenticateManagerProvider.get(), appResourcesProvider.get(), userPreferencesProvider.get());
  }
}
