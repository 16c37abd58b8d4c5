/*
 * Hilt base fragment that, on first attach, wraps the host context in a component-aware
 * ContextWrapper and injects the members of its SettingsMenuFragment subclass once. Both onAttach
 * overloads lead to initComponentContext, which creates the wrapper and calls injectMembersOnce;
 * that takes the component from generatedComponent(), casts it to FragmentInjector and injects the
 * fragment. The FragmentComponentManager behind generatedComponent() is created lazily under
 * double-checked locking. getContext and onGetLayoutInflater hand out component-wrapped contexts,
 * and view-model factories come from Hilt's fragment defaults.
 */
package dk.velrotor.news_modules.ui.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class InjectableFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager {
    // Wraps the host context for this fragment's component.
    private ContextWrapper contextWrapper;

    // Whether to inject the Fragment. We only want one injected instance per Fragment's lifetime.
    private boolean injected = false;

    /**
     * Volatile so the unlocked read in getComponentManager sees a fully constructed manager once
     * another thread has published it.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Private monitor used only for lazily creating componentManager.
     */
    private final Object componentLock = new Object();

    InjectableFragment() {
        super();
    }

    /**
     * The null check makes repeated attach callbacks reuse the first wrapper, so injection is
     * reached at most once through this path.
     */
    private void initComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectMembersOnce();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock on the common path, and the inner
        // check stops two threads that both saw null from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Before attach the base context is null and so is the result; once attached, callers get
        // the wrapper rather than the raw host context.
        if (super.getContext() == null) {
            return null;
        }
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Preconditions_check:
        {
            // Passes on first attach (no wrapper yet) or when the wrapper's activity is this same
            // activity; a different activity means the fragment outlived its host, and the
            // component tied to the old activity must not be reused.
            dagger.hilt.internal.Preconditions.checkState(
                    contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                    "onAttach called multiple times with different Context! " +
                            "Hilt Fragments should not be retained.");
        }
        initComponentContext();
    }

    /**
     * Returns an inflater bound to the component context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The base inflater's context is wrapped as well, so views inflated for this fragment
        // resolve through the component context.
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(result, this));
    }

    /**
     * Injects this fragment's members once.
     */
    protected void injectMembersOnce() {
        // The injected flag is set before injecting, so a second call, from any path, does
        // nothing.
        if (!injected) {
            injected = true;
            FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // The cast means only a SettingsMenuFragment subclass can pass; any other subclass
            // throws ClassCastException here.
            fragmentInjector.injectFragment((SettingsMenuFragment) this);
        }
    }
}
