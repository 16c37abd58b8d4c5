/*
 * Creates ConsentSharedViewModel objects on request. It holds an AppResources provider and reads
 * it only when create runs.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;

import javax.inject.Provider;

public final class ConsentSharedViewModel_AssistedFactory implements ViewModelAssistedFactory<ConsentSharedViewModel> {
  private final Provider<AppResources> appResources;

   ConsentSharedViewModel_AssistedFactory(Provider<AppResources> appResources) {
    this.appResources = appResources;
  }

  @Override
  public ConsentSharedViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is not passed on; each call uses whatever appResources.get() returns at
    // that moment.
    return new ConsentSharedViewModel(appResources.get());
  }
}
