/*
 * Base for PodcastOverviewFragment that injects the fragment through Hilt on first attach and
 * wraps its Context and LayoutInflater with FragmentComponentManager. Either onAttach overload
 * reaches initContextWrapper, which builds the wrapper only while none exists and then calls
 * inject. inject sets injected before calling the injector, so later calls do nothing. getContext
 * returns the wrapper only while the fragment is attached.
 */
package com.velrotor.reader.audio.universe.overview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_PodcastOverviewFragment extends BaseFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Injection is tied to wrapper creation, so a later attach that finds contextWrapper already
      // set does not inject again.
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      PodcastOverviewFragment_GeneratedInjector injector = (PodcastOverviewFragment_GeneratedInjector) ((GeneratedComponentManager) this)
          .generatedComponent();
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.injectPodcastOverviewFragment((PodcastOverviewFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // A null base context means the fragment is detached, so null is returned even though
    // contextWrapper keeps the old wrapper.
    if (super.getContext() == null) {
      return null;
    }
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper contextWrapper = this.contextWrapper;
    // If a wrapper already exists, its activity must be the same object as the one given now,
    // otherwise checkState throws. This blocks reuse of one instance across activities.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
