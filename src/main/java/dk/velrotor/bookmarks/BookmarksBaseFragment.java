/*
 * Wires Hilt dependency injection into the bookmarks fragment. On attach it wraps the host context
 * with FragmentComponentManager and injects once, through the BookmarksFragmentEntryPoint view of
 * a lazily built component. Layout inflation and default ViewModel creation go through the same
 * Hilt managers, so getContext and inflaters hand out Hilt-aware wrappers instead of the raw host
 * context.
 */
package dk.velrotor.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BookmarksBaseFragment extends Fragment implements GeneratedComponentManager {

    /**
     * Built lazily by getComponentManager; volatile, so the double-checked lock publishes a fully
     * built manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    /**
     * Guards injectFragment so members are injected once, though both onAttach overloads lead
     * there.
     */
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BookmarksBaseFragment() {
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Only the first attach builds the wrapper and injects; later calls keep the existing wrapper.
     */
    private void createContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

            injectFragment();
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Returns null before onAttach and after the fragment is detached, as Fragment.getContext does;
     * the wrapper otherwise.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null) {
            return null;
        }
        return contextWrapper;
    }

    /**
     * Overridable factory, called once by getComponentManager under the lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * injectInto takes a BookmarksFragment, so the unsafe cast assumes this instance is one.
     */
    protected void injectFragment() {
        if (!injected) {
            injected = true;

            ((BookmarksFragmentEntryPoint) generatedComponent()).injectInto(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return
                DefaultViewModelFactories.getFragmentFactory(
                        this
                );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        createContextWrapper();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the inflater's context with the fragment's component manager, so views inflated
        // here see the same Hilt wrapper.
        return
                LayoutInflater.from(
                        FragmentComponentManager.createContextWrapper(
                                super.onGetLayoutInflater(savedInstanceState),
                                this
                        )
                );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when a wrapper already exists for a different activity, as
        // happens if the same fragment instance is attached to a new activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained."
        );
        createContextWrapper();
    }
}
