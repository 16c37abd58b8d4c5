package com.velrotor.reader.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import f.a.c.c_2;
import f.a.c.e_2;

/**
 * Base for BaseKtActivity that builds its component manager lazily and injects once in onCreate.
 */
public abstract class Hilt_BaseKtActivity extends com.trello.rxlifecycle3.e.a.a
    implements c_2 {

  private volatile f.a.b.c.d.a componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_BaseKtActivity() {
  }

  public final f.a.b.c.d.a getComponentManager() {
    // Lazy double-checked creation; volatile makes the published manager visible without taking
    // the lock.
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
   * Creates the {@link f.a.b.c.d.a}.
   *
   * <p>Override this method to provide custom {@link f.a.b.c.d.a}.
   */
  protected f.a.b.c.d.a createComponentManager() {
    return new f.a.b.c.d.a(this);
  }

  /**
   * Does activity injection.
   *
   * <p>Override this method to inject activities, if it has not already been injected by a
   * superclass.
   */
  protected void injectIfNeeded() {
    if (injected) {
      return;
    }
    // Flag set first so injection never runs twice for one instance.
    injected = true;
    BaseKtActivity_GeneratedInjector injector = (BaseKtActivity_GeneratedInjector) b();
    e_2.a(this);
    injector.injectBaseKtActivity((BaseKtActivity) this);
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return f.a.b.c.c.a.a(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so injected fields are ready for anything the
    // superclass does during creation.
    injectIfNeeded();
    super.onCreate(savedInstanceState);
  }
}
