/*
 * Connects StandardLoginFragment to Hilt's fragment component and injects its members. On attach,
 * the host context is wrapped in a component-aware ContextWrapper, and building that wrapper is
 * what triggers injection through StandardLoginFragment_GeneratedInjector. getContext and the
 * layout inflater both hand out wrapped contexts, so lookups made through the fragment's context
 * reach its component.
 */
package com.velrotor.reader.login;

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

public abstract class Hilt_StandardLoginFragment extends BaseFragment {
  /**
   * Null until the first attach; after that it is reused and never replaced, even on a later
   * reattach.
   */
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // A detached fragment reports no context, even though componentContext may still hold the
    // wrapper from an earlier attach.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  private void createComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Injection is tied to the first wrapper creation, so it runs inside onAttach, before
      // onCreate.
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
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeat attach is accepted only for the activity the existing wrapper was built on; any
    // other activity fails this state check.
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
      StandardLoginFragment_GeneratedInjector injector = ((StandardLoginFragment_GeneratedInjector) ((GeneratedComponentManager) (this)).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((StandardLoginFragment) (this)));
    }
  }
}
