/*
 * Gives DemoFragment its dependency injection. On the first attach, attachContext wraps the host
 * context and calls inject, which asks componentManager for the generated component, casts it to
 * DemoFragment_GeneratedInjector and fills the subclass's fields. The component manager is built
 * lazily under componentLock and shared by generatedComponent. The wrapped context is what
 * getContext returns and what the layout inflater is built on, so views and view models resolve
 * through the fragment component. Both onAttach overloads lead into attachContext, whose null
 * check makes only the first call count.
 */
package dk.velrotor.demo;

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

/**
 * Hilt base for DemoFragment; owns its component manager and injects through
 * DemoFragment_GeneratedInjector.
 */
public abstract class Hilt_DemoFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked creation is safe to publish across threads.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * A dedicated monitor for creating componentManager, so no outside code can hold or contend for
   * this lock.
   */
  private final Object componentLock = new Object();

  /**
   * Guard read and set only by inject.
   */
  private boolean injected = false;

  /**
   * Null until the first attach; afterwards it is the wrapper returned by getContext and the
   * context that later activities are compared against.
   */
  private ContextWrapper componentContext;

  /**
   * Package-private: only subclasses in this package may extend it.
   */
  Hilt_DemoFragment() {
  }

  /**
   * Wraps the context and injects on the first attach only.
   */
  private void attachContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  /**
   * Lazily builds the manager; the lock and second check make sure only one is created.
   */
  public final FragmentComponentManager componentManager() {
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
   * Subclasses may override this to supply another manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Injection happens at most once per instance.
    if (!injected) {
      // The flag is set before the injector runs, so an injection that throws is not retried.
      injected = true;
      DemoFragment_GeneratedInjector injector = (DemoFragment_GeneratedInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      // The cast fails unless the runtime class is a DemoFragment.
      injector.injectDemoFragment((DemoFragment) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null before attach.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models get the Hilt-aware default factory.
    return DefaultViewModelFactories.getFragmentFactory(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // In androidx, Fragment.onAttach(Context) also calls onAttach(Activity) when there is a host
    // activity, so attachContext may already have run; its null check then makes this call a
    // no-op.
    attachContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated here resolve through the fragment component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A later attach to a different activity fails this check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContext();
  }
}
