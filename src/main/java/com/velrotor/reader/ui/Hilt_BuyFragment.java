/*
 * Connects BuyFragment to Hilt's fragment component. The first attach wraps the host context in a
 * component-aware ContextWrapper and, in the same step, injects the fragment through
 * BuyFragment_GeneratedInjector. getContext returns that wrapper while attached, and the layout
 * inflater is built on a wrapped context, so both resolve against the fragment's component.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BuyFragment extends BaseFragment {
  /**
   * Stays null until the first attach and is then kept for the life of the instance.
   */
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // While detached the fragment returns null, even if componentContext is still set.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  private void createComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Because injection follows only the first wrapper creation, it happens once, during
      // onAttach.
      inject();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    createComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater's context is wrapped on every call, so views inflated for this fragment see its
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Reattaching is allowed only to the activity the current wrapper belongs to; a different
    // activity fails the state check.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    createComponentContext();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      BuyFragment_GeneratedInjector injector = ((BuyFragment_GeneratedInjector) ((GeneratedComponentManager) (this)).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((BuyFragment) (this)));
    }
  }
}
