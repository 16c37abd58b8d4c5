/*
 * Supplies Consent3SharedViewModel_AssistedFactory instances to Dagger, each built around the same
 * AppResources provider that this object was given.
 */
package com.velrotor.reader.ui.tracking.consent;

import com.velrotor.reader.base.AppResources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Consent3SharedViewModel_AssistedFactory_Factory implements Factory<Consent3SharedViewModel_AssistedFactory> {
  private final Provider<AppResources> appResourcesProvider;

  public Consent3SharedViewModel_AssistedFactory_Factory(Provider<AppResources> appResourcesProvider) {
    this.appResourcesProvider = appResourcesProvider;
  }

  @Override
  public Consent3SharedViewModel_AssistedFactory get() {
    // Hands over the provider itself, not its value, so AppResources is resolved later, inside
    // each create call of the built factory.
    return newInstance(appResourcesProvider);
  }

  /**
   * Static entry point that only wraps the provider; nothing is resolved yet.
   */
  public static Consent3SharedViewModel_AssistedFactory_Factory create(
      Provider<AppResources> appResourcesProvider) {
    return new Consent3SharedViewModel_AssistedFactory_Factory(appResourcesProvider);
  }

  public static Consent3SharedViewModel_AssistedFactory newInstance(
      Provider<AppResources> appResources) {
    return new Consent3SharedViewModel_AssistedFactory(appResources);
  }
}
