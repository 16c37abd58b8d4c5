package com.velrotor.reader.base.network;

import android.app.Service;

import f.a.b.c.d.h_2;
import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_DownloadService extends Service implements c_2 {
  private volatile h_2 componentManager;

  private final Object componentLock = new Object();

  /** Returns the component manager for this. */
  public final h_2 componentManager() {
    // Lazily created once under the lock; the volatile field publishes it to other threads.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager. This method can be overridden to change the manager. */
  protected h_2 createComponentManager() {
    return new h_2(this);
  }

  @Override
  public final Object b() {
    return componentManager().b();
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // Set first, so a throwing injector is never called a second time.
      injected = true;
      @SuppressWarnings("cast")
      DownloadService_GeneratedInjector injector = (DownloadService_GeneratedInjector) b();
      e_2.a(this);
      injector.injectDownloadService((DownloadService) this);
    }
  }

  @Override
  public void onCreate() {
    // Injection has to come before super.onCreate so fields are usable from then on.
    inject();
    super.onCreate();
  }
}
