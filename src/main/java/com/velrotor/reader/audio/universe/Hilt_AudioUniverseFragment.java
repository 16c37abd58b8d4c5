/*
 * Base for AudioUniverseFragment that runs Hilt member injection when the fragment first attaches
 * and routes its Context and LayoutInflater through FragmentComponentManager wrappers. Both
 * onAttach overloads call initContextWrapper, which creates the wrapper once and then calls
 * inject. The injected flag stops inject from running more than once for an instance.
 */
package com.velrotor.reader.audio.universe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_AudioUniverseFragment extends BaseFragment {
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
      AudioUniverseFragment_GeneratedInjector injector = (AudioUniverseFragment_GeneratedInjector) ((GeneratedComponentManager) this)
          .generatedComponent();
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.injectAudioUniverseFragment((AudioUniverseFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // While detached, the base context is null, so this returns null even though contextWrapper
    // still holds the wrapper from the earlier attach. While attached, callers get the wrapper,
    // not the raw host context.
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
    // Reattaching this instance to a different activity fails here. An existing wrapper must
    // resolve to the activity now passed in, otherwise checkState throws. On the first attach,
    // contextWrapper is null and the check passes.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
