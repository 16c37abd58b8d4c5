/*
 * Supplies ConsentSharedViewModel_AssistedFactory instances to Dagger, each built around the same
 * AppResources provider that this object was given.
 */
package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsentSharedViewModel_AssistedFactory_Factory implements Factory<ConsentSharedViewModel_AssistedFactory> {
  private final Provider<AppResources> appResourcesProvider;

  public ConsentSharedViewModel_AssistedFactory_Factory(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public ConsentSharedViewModel_AssistedFactory get() {
    // Passes the provider itself, not its value, so AppResources is resolved later, inside each
    // create call of the built factory.
    return newInstance(appResourcesProvider);
  }

  /**
   * Static entry point that only wraps the provider; nothing is resolved yet.
   */
  public static ConsentSharedViewModel_AssistedFactory_Factory create(
      Provider<AppResources> appResourcesProvider) {
    return new ConsentSharedViewModel_AssistedFactory_Factory(appResourcesProvider);
  }

  public static ConsentSharedViewModel_AssistedFactory newInstance(Provider<AppResources> appResources) {
    return new ConsentSharedViewModel_AssistedFactory(appResources);
  }
}
