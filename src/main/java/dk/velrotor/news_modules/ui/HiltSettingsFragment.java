/*
 * Fragment base that lazily creates its component manager and injects PodcastFragment members the
 * first time it is attached. generatedComponent reads the component from that manager, and inject
 * hands this fragment to it as a SettingsFragmentInjector. Both onAttach overloads route to
 * attachContext, which creates the fragment-bound ContextWrapper once before injecting.
 * getContext, the inflater and the default ViewModel factory then all go through this fragment.
 */
package dk.velrotor.news_modules.ui;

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

public abstract class HiltSettingsFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * volatile so readers outside the lock see the manager only after it is fully constructed.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  /**
   * Package-private constructor restricts subclasses to this package.
   */
  HiltSettingsFragment() {
  }

  private void attachContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: no lock once the manager exists, and the locked recheck stops a
    // duplicate manager when threads race on first access.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Override point for another manager implementation; componentManager invokes it at most once
   * per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The component must implement SettingsFragmentInjector and this must be a PodcastFragment,
      // or ClassCastException is thrown.
      SettingsFragmentInjector settingsFragmentInjector = (SettingsFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      settingsFragmentInjector.injectSettingsFragment((PodcastFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null while detached and the attachContext wrapper otherwise.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Uses DefaultViewModelFactories to pick the default ViewModel factory for this fragment.
    return DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattachment is accepted only for the activity behind the stored wrapper; another activity
    // fails the state check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
