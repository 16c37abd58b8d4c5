/*
 * Injects dependencies into BaseFragment: on the first attach it wraps the host context for this
 * fragment, then looks up the fragment's component and injects into the BaseFragment instance. The
 * component manager is built lazily and only once, behind a lock. getContext, the layout inflater
 * and the default ViewModel factory all go through this wrapper or through Hilt, so they only
 * behave this way after onAttach has run.
 */
package com.velrotor.reader.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseFragment extends RxFragment implements dagger.hilt.internal.GeneratedComponentManager {

  private ContextWrapper componentContext;

  /**
   * Volatile so that a thread seeing a non-null value outside the lock also sees a fully built
   * manager; with the double check in getComponentManager, createComponentManager runs only once.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before injection begins, so any later call to inject, whether from either onAttach
   * overload or from a subclass, returns at once.
   */
  private boolean injected = false;

  Hilt_BaseFragment() {
  }

  // Ensures Hilt components are created after the Fragment has been attached.
  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Runs after the wrapper is assigned, so anything the injection reads through getContext
      // gets the wrapper rather than null.
      inject();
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
   * Creates the {@link FragmentComponentManager}.
   *
   * <p>Override this method to provide custom {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Does fragment injection.
   *
   * <p>Override this method to inject fragments, if it has not already been injected by a
   * superclass.
   */
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    BaseFragment_GeneratedInjector injector = (BaseFragment_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectBaseFragment((BaseFragment) this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null before onAttach and after detach; the wrapper otherwise.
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
    initComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the returned inflater get a context that wraps the parent inflater
    // together with this fragment.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Example: attached first to activity A, the wrapper holds A; a later attach to B makes
    // findActivity return A, not B, so the check fails with this message instead of keeping a
    // stale wrapper.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
  }
}
