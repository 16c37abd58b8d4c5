/*
 * Static entry point that builds a StandardLoginFragmentViewModel_AssistedFactory from its three
 * providers, giving callers in other packages a way past that factory's package-private
 * constructor.
 */
package com.velrotor.reader.login;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StandardLoginFragmentViewModel_AssistedFactory_Factory {
  // The providers are forwarded unchanged, in the same order as the constructor's parameters.
  public static StandardLoginFragmentViewModel_AssistedFactory newInstance(
      Provider<AuthenticateManager> authenticateManagerProvider, Provider<AppResources> appResourcesProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new StandardLoginFragmentViewModel_AssistedFactory(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
  }
}
