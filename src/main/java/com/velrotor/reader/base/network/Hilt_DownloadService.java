/*
 * Base service that injects a DownloadService's dependencies before the platform's onCreate runs.
 * A lazily created component manager supplies the generated component, whose injector receives
 * this instance once.
 */
package com.velrotor.reader.base.network;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DownloadService extends Service implements GeneratedComponentManager {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  /** Returns the component manager for this. */
  public final ServiceComponentManager componentManager() {
    // The first check avoids the lock once the manager exists. The second check, inside the lock,
    // stops two threads from each creating one.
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
      // Setting the flag first means a later call returns at once, even if this injection failed.
      injected = true;
      @SuppressWarnings("cast")
      DownloadService_GeneratedInjector injector = (DownloadService_GeneratedInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectDownloadService((DownloadService) this);
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
