package com.velrotor.reader.base.network;

import android.app.job.JobService;

import f.a.b.c.d.h_2;
import f.a.c.c_2;
import f.a.c.e_2;

public abstract class Hilt_DownloadJobService extends JobService implements c_2 {
  private volatile h_2 componentManager;

  private final Object componentLock = new Object();

  Hilt_DownloadJobService() {
  }

  /** Returns the component manager for this. */
  public final h_2 componentManager() {
    // Lazily created once; the volatile field and lock keep concurrent callers on one manager.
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
      // Set before injecting, so an exception leaves the service uninjected and it is not retried.
      injected = true;
      @SuppressWarnings("cast")
      DownloadJobService_GeneratedInjector injector = (DownloadJobService_GeneratedInjector) b();
      e_2.a(this);
      injector.injectDownloadJobService((DownloadJobService) this);
    }
  }

  @Override
  public void onCreate() {
    // Must run before super.onCreate so fields are ready for any lifecycle code.
    inject();
    super.onCreate();
  }
}
