/*
 * Declares one abstract method that maps the ConsentShared assisted factory to the wildcard
 * ViewModelAssistedFactory type.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

public interface ConsentSharedViewModel_HiltModule {
  ViewModelAssistedFactory<? extends ViewModel> bind(
      ConsentSharedViewModel_AssistedFactory factory);
}
