// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (not served here): the interface the code calls.
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/** Creates one kind of view model with its injected dependencies and its saved state. */
public interface ViewModelAssistedFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
