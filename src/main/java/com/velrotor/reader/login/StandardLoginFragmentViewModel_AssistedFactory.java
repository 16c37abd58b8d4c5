package com.velrotor.reader.login;

import androidx.lifecycle.e0;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import d.l.a.b;

import h.a.a;

/**
 * Builds the view model from three providers; the handle passed to create is ignored.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StandardLoginFragmentViewModel_AssistedFactory implements b<StandardLoginFragmentViewModel> {
  private final a<AuthenticateManager> authenticateManagerProvider;

  private final a<AppResources> appResourcesProvider;

  private final a<UserPreferences> userPreferencesProvider;

  StandardLoginFragmentViewModel_AssistedFactory(a<AuthenticateManager> authenticateManagerProvider,
      a<AppResources> appResourcesProvider, a<UserPreferences> userPreferencesProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public StandardLoginFragmentViewModel create(e0 handle) {
    // Each create call asks every provider afresh, so provider scoping decides whether instances
    // are shared.
    return new StandardLoginFragmentViewModel(authenticateManagerProvider.get(), appResourcesProvider.get(), userPreferencesProvider.get());
  }
}
