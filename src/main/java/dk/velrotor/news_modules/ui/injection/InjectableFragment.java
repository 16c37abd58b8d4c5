package dk.velrotor.news_modules.ui.injection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import f.a.b.c.d.g_2;

public abstract class InjectableFragment extends Fragment implements f.a.c.c_2 {
    // Wraps the host context for this fragment's component.
    private ContextWrapper contextWrapper;

    // Whether to inject the Fragment. We only want one injected instance per Fragment's lifetime.
    private boolean injected = false;

    private volatile g_2 componentManager;

    private final Object componentLock = new Object();

    InjectableFragment() {
        super();
    }

    private void initComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.c(super.getContext(), this);
            injectMembersOnce();
        }
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    /**
     * Double-checked locking: the volatile field plus componentLock make sure only one manager is
     * created even under concurrent first calls.
     */
    public final g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    @Override
    public Context getContext() {
        // Stays null until onAttach has run initComponentContext.
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return f.a.b.c.c.a.b(this);
    }

    /**
     * Calls initComponentContext, which builds the wrapper and injects once, so this overload and
     * onAttach(Activity) may both run for one attach without injecting twice.
     */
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
            // Fails when the fragment is attached again to a different activity than the one its
            // wrapper was built from.
            f.a.c.d_2.d(
                    contextWrapper == null || g_2.e(contextWrapper) == activity,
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
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Inflaters from this fragment resolve views against the component context, not the raw
        // host context.
        return LayoutInflater.from(g_2.d(result, this));
    }

    /**
     * Injects this fragment's members once.
     */
    protected void injectMembersOnce() {
        // The injected flag makes this run once per instance, even when onAttach runs again.
        if (!injected) {
            injected = true;
            FragmentInjector fragmentInjector = (FragmentInjector) b();
            f.a.c.e_2.a(this);
            // The cast fails with ClassCastException for any subclass other than
            // SettingsMenuFragment.
            fragmentInjector.injectFragment((SettingsMenuFragment) this);
        }
    }
}
