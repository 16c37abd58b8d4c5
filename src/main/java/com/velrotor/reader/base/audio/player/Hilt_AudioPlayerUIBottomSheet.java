/*
 * Injects dependencies into AudioPlayerUIBottomSheet, a dialog fragment: the first attach wraps
 * the host context, then the fragment's component is looked up and its fields injected. Later
 * context and inflater requests return the wrapped forms, and view models without an explicit
 * factory go through Hilt's fragment factory.
 */
package com.velrotor.reader.base.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioPlayerUIBottomSheet extends RxAppCompatDialogFragment
    implements GeneratedComponentManager {

  /**
   * Stays null until initComponentContext runs in onAttach; getContext returns it whenever the
   * superclass has a context, so a call between super.onAttach and initComponentContext gets null.
   */
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager componentManager;

  /**
   * Used only by getComponentManager, so two threads asking at once still create a single manager.
   */
  private final Object componentLock = new Object();

  private boolean injected = false;

  // Ensures Hilt components are created after the Fragment has been attached.
  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Injection follows the wrapper assignment, so getContext calls made during injection return
      // the wrapper.
      injectIfNeeded();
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
  protected void injectIfNeeded() {
    if (injected) {
      return;
    }
    // Set before the injector is fetched, so a reentrant call while injection is under way returns
    // immediately.
    injected = true;
    AudioPlayerUIBottomSheet_GeneratedInjector injector = (AudioPlayerUIBottomSheet_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectAudioPlayerUIBottomSheet((AudioPlayerUIBottomSheet) this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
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
    // The inflater is rebuilt around a wrapper of the parent inflater and this fragment, so
    // inflated views receive the fragment-aware context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Passes when no wrapper exists yet or the wrapper's activity is this one; reattaching a kept
    // instance to a new activity fails here, since the old wrapper would still point at the
    // previous activity.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
  }
}
