package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import f.a.b.c.d.g_2;
import f.a.c.GeneratedComponentManager;
import f.a.c.Preconditions;
import f.a.c.e_2;

/**
 * Base for BuyFragment that builds a component-aware context on first attach and injects exactly
 * once.
 */
public abstract class Hilt_BuyFragment extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // Returns null before attach, because the wrapper is made in onAttach.
    return componentContext;
  }

  private void createComponentContext() {
    // Prevents a second wrapper and second injection when both onAttach overloads run.
    if (componentContext == null) {
      componentContext = g_2.c(super.getContext(), this);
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
    // Inflated views get a context tied to this fragment's component.
    return LayoutInflater.from(g_2.d(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Reattaching to a different activity than the wrapper's base throws.
    Preconditions.checkState(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    createComponentContext();
  }

  @Override
  protected void inject() {
    // Flag turns later calls into no-ops.
    if (!injected) {
      injected = true;
      e_2.a(this);
      BuyFragment_GeneratedInjector injector = ((BuyFragment_GeneratedInjector) ((GeneratedComponentManager) (this)).generatedComponent());
      e_2.a(this);
      injector.inject(((BuyFragment) (this)));
    }
  }
}
