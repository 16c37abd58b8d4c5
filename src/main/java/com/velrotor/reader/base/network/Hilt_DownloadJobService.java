/*
 * Base job service that injects a DownloadJobService's dependencies from a service component. The
 * component manager is created on first request and then reused. onCreate calls inject, which asks
 * that manager for the generated component and passes this instance to its injector, all before
 * the platform's own onCreate runs.
 */
package com.velrotor.reader.base.network;

import android.app.job.JobService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadJobService extends JobService implements GeneratedComponentManager {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Package-private, so only classes in this package can extend it.
   */
  Hilt_DownloadJobService() {
  }

  /** Returns the component manager for this. */
  public final ServiceComponentManager componentManager() {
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
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call never injects twice, even if the
      // first attempt threw.
      injected = true;
      @SuppressWarnings("cast")
      DownloadJobService_GeneratedInjector injector = (DownloadJobService_GeneratedInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectDownloadJobService((DownloadJobService) this);
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
