package com.velrotor.reader.audio.universe.queue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import f.a.b.c.d.g_2;
import f.a.c.c_2;

public abstract class Hilt_AudioQueueFragment extends BaseFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Guarded by the null check, so the wrapper is built and injection runs only on the first
   * attach.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.c(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    // The flag guards against double injection from the two onAttach overloads.
    if (!injected) {
      injected = true;
      f.a.c.e_2.a(this);
      AudioQueueFragment_GeneratedInjector injector = (AudioQueueFragment_GeneratedInjector) ((c_2) this).b();
      f.a.c.e_2.a(this);
      injector.injectAudioQueueFragment((AudioQueueFragment) this);
    }
  }

  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(g_2.d(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper contextWrapper = this.contextWrapper;
    // Reattaching to a different activity fails this check, and the stored wrapper is kept.
    f.a.c.d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
