/*
 * Declares one abstract method that maps the Consent3 assisted factory to the wildcard
 * ViewModelAssistedFactory type.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

public interface Consent3SharedViewModel_HiltModule {
  ViewModelAssistedFactory<? extends ViewModel> bind(
      Consent3SharedViewModel_AssistedFactory factory);
}
