/*
 * Fragment base that builds its component manager on demand and injects VersionPreferenceFragment
 * members once, at first attach. generatedComponent delegates to the manager, and inject casts the
 * result to VersionPreferenceInjector. attachContext, reached from either onAttach overload, wraps
 * the host context into a fragment-bound ContextWrapper and then injects. getContext afterwards
 * returns the wrapper, while the layout inflater and default ViewModel factory also route through
 * this fragment.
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

public abstract class HiltVersionPreferenceFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * volatile so the manager written inside the synchronized block is published safely to unlocked
   * readers.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  /**
   * Package-private, so only subclasses in this package can extend it.
   */
  HiltVersionPreferenceFragment() {
  }

  private void attachContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check keeps later calls lock-free, and the inner check
    // under componentLock ensures only one manager is created.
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
   * Overridable factory for the manager; because the result is cached, it is called at most once
   * per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // Requires the component to implement VersionPreferenceInjector and this instance to be a
      // VersionPreferenceFragment, otherwise ClassCastException.
      VersionPreferenceInjector versionPreferenceInjector = (VersionPreferenceInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      versionPreferenceInjector.injectVersionPreferenceFragment((VersionPreferenceFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null when the fragment has no host; after attach, the wrapper instead of the raw context.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context with this fragment so inflated views use the fragment-bound
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattaching to the same activity passes; a different activity fails the state check and the
    // wrapper is kept.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
