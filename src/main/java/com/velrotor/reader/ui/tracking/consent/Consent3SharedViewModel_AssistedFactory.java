/*
 * Creates Consent3SharedViewModel objects on request. It holds an AppResources provider and reads
 * it only when create runs.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;

import javax.inject.Provider;

public final class Consent3SharedViewModel_AssistedFactory implements ViewModelAssistedFactory<Consent3SharedViewModel> {
  private final Provider<AppResources> appResources;

   Consent3SharedViewModel_AssistedFactory(Provider<AppResources> appResources) {
    this.appResources = appResources;
  }

  @Override
  public Consent3SharedViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not passed on; each call uses whatever appResources.get() returns at
    // that moment.
    return new Consent3SharedViewModel(appResources.get());
  }
}
