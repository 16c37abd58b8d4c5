/*
 * Fragment base that owns its own component manager and injects MenuFragment members on first
 * attach. componentManager lazily builds one FragmentComponentManager, and generatedComponent
 * reads the component from it. inject casts that component to HomeFragmentInjector. Either
 * onAttach overload creates a fragment-bound ContextWrapper once and then injects. getContext, the
 * layout inflater and the default ViewModel factory all route through this fragment.
 */
package dk.velrotor.news_modules;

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

public abstract class HiltModuleFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Marked volatile so a manager created under the lock is fully visible to threads that read it
   * without taking the lock.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper componentContext;

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  HiltModuleFragment() {
  }

  private void attachContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking. The unlocked check skips the lock once the manager exists, and the
    // locked recheck stops two racing threads from each creating one.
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
   * Override point for a different manager. Because componentManager caches its result, this runs
   * at most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The component must implement HomeFragmentInjector and this instance must be a
      // MenuFragment, or the casts throw ClassCastException.
      HomeFragmentInjector homeFragmentInjector = (HomeFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      homeFragmentInjector.injectHomeFragment((MenuFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null when detached; after attachment it returns the wrapper, not the host context.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Supplies the default ViewModel factory from DefaultViewModelFactories, keyed to this
    // fragment.
    return DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Inflated views get a context wrapped with this fragment rather than the plain inflater
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach to the same activity is accepted. A different activity fails the state
    // check, because the wrapper cannot be rebound.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
