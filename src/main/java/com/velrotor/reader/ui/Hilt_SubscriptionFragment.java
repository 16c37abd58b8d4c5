/*
 * Connects SubscriptionFragment to Hilt's fragment component. Its first attach wraps the host
 * context in a component-aware ContextWrapper and, in that step, injects the fragment through
 * SubscriptionFragment_GeneratedInjector. While attached, getContext hands out the wrapper, and
 * the layout inflater uses a wrapped context too, so lookups resolve against the fragment's
 * component.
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

public abstract class Hilt_SubscriptionFragment extends BaseFragment {
  /**
   * Null before the first attach; once built it is reused on later attaches.
   */
  private ContextWrapper componentContext;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // Returns null when detached, regardless of any wrapper left from an earlier attach.
    if (super.getContext() == null) {
      return null;
    }
    return componentContext;
  }

  private void createComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Injection is tied to creating the wrapper, so it runs exactly once, inside onAttach and
      // before onCreate.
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
    // Wrapping here lets views inflated by this fragment reach its component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A second attach passes only if it is to the same activity the existing wrapper was built on.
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
      SubscriptionFragment_GeneratedInjector injector = ((SubscriptionFragment_GeneratedInjector) ((GeneratedComponentManager) (this)).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((SubscriptionFragment) (this)));
    }
  }
}
