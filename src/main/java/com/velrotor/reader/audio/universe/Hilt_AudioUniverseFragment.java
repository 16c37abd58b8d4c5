package com.velrotor.reader.audio.universe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import f.a.b.c.d.g_2;
import f.a.c.c_2;

public abstract class Hilt_AudioUniverseFragment extends BaseFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * The null check makes this idempotent. It runs from both onAttach overloads, and the wrapper is
   * built and inject is called only on the first call.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.c(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    // The flag keeps injection to once per instance, even though both onAttach paths reach it.
    if (!injected) {
      injected = true;
      f.a.c.e_2.a(this);
      AudioUniverseFragment_GeneratedInjector injector = (AudioUniverseFragment_GeneratedInjector) ((c_2) this)
          .b();
      f.a.c.e_2.a(this);
      injector.injectAudioUniverseFragment((AudioUniverseFragment) this);
    }
  }

  /**
   * This returns null until onAttach has built the wrapper, so callers must not rely on it before
   * attachment.
   */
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
    // A second attach is allowed only with the same activity. A different one fails here with the
    // given message.
    f.a.c.d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
