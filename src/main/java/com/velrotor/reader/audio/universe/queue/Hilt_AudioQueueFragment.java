/*
 * Base for AudioQueueFragment that runs Hilt injection on first attach and hands out
 * FragmentComponentManager wrappers in place of the host Context and LayoutInflater. Both onAttach
 * overloads call initContextWrapper. That method creates the wrapper only when none exists and
 * then calls inject, which the injected flag limits to one run. onGetLayoutInflater wraps a fresh
 * inflater on every call rather than caching one.
 */
package com.velrotor.reader.audio.universe.queue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_AudioQueueFragment extends BaseFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      AudioQueueFragment_GeneratedInjector injector = (AudioQueueFragment_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent();
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.injectAudioQueueFragment((AudioQueueFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null when detached, even if a wrapper remains from an earlier attach.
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
    // An existing wrapper must belong to the activity now passed in, otherwise checkState throws.
    // A first attach, with no wrapper yet, always passes.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
