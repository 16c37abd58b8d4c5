package com.velrotor.reader.base.audio.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.trello.rxlifecycle3.e.a.b;

import f.a.b.c.c.a;
import f.a.b.c.d.g_2;
import f.a.c.c_2;
import f.a.c.d_2;
import f.a.c.e_2;

/**
 * Base for AudioPlayerUIBottomSheet that wraps the attach Context and injects once on the first
 * attach.
 */
public abstract class Hilt_AudioPlayerUIBottomSheet extends b
    implements c_2 {

  private ContextWrapper componentContext;

  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  // Ensures Hilt components are created after the Fragment has been attached.
  private void initComponentContext() {
    // Only the first attach creates the wrapper and injects; later attaches reuse both.
    if (componentContext == null) {
      componentContext = g_2.c(super.getContext(), this);
      injectIfNeeded();
    }
  }

  public final g_2 getComponentManager() {
    // Double-checked locking: volatile read avoids the lock after creation, and the lock prevents
    // two concurrent builds.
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
   * Creates the {@link g_2}.
   *
   * <p>Override this method to provide custom {@link g_2}.
   */
  protected g_2 createComponentManager() {
    return new g_2(this);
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
    // Set before injecting, so reentrant or repeated calls return early.
    injected = true;
    AudioPlayerUIBottomSheet_GeneratedInjector injector = (AudioPlayerUIBottomSheet_GeneratedInjector) b();
    e_2.a(this);
    injector.injectAudioPlayerUIBottomSheet((AudioPlayerUIBottomSheet) this);
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  @Override
  public Context getContext() {
    // Returns null before the first onAttach, then the wrapper built there.
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return a.b(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Layout inflation uses a Context derived from the component wrapper so inflated views see the
    // same components.
    return LayoutInflater.from(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Reattaching to a different Activity than the wrapper's base fails here; only the first
    // attach or the same Activity passes.
    d_2.d(
        wrappedContext == null || g_2.e(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
  }
}
