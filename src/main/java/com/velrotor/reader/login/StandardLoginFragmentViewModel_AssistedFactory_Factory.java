package com.velrotor.reader.login;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.c_2;

import h.a.a;

/**
 * Static entry point that wraps the three providers in a new assisted factory without resolving
 * them.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StandardLoginFragmentViewModel_AssistedFactory_Factory implements c_2<StandardLoginFragmentViewModel_AssistedFactory> {
  public static StandardLoginFragmentViewModel_AssistedFactory newInstance(
      a<AuthenticateManager> authenticateManagerProvider, a<AppResources> appResourcesProvider,
      a<UserPreferences> userPreferencesProvider) {
    // Providers are stored, not called, so no dependency is created here.
    return new StandardLoginFragmentViewModel_AssistedFactory(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
  }
}
