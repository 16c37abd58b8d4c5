/*
 * Injects dependencies into AudioDownloadQueueService once, in onCreate before the superclass
 * runs, resolving its component through a ServiceComponentManager that is created lazily behind a
 * lock.
 */
package com.velrotor.reader.base.audio.download;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioDownloadQueueService extends Service
    implements GeneratedComponentManager {

  /**
   * Read outside the lock in getComponentManager; volatile ensures a non-null value seen there
   * refers to a fully built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Makes injectIfNeeded a no-op after its first call, including calls a subclass makes itself.
   */
  private boolean injected = false;

  Hilt_AudioDownloadQueueService() {
  }

  public final ServiceComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Creates the {@link ServiceComponentManager}.
   *
   * <p>Override this method to provide custom {@link ServiceComponentManager}.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * Does service injection.
   *
   * <p>Override this method to inject services.
   */
  protected void injectIfNeeded() {
    if (injected) {
      return;
    }
    injected = true;
    AudioDownloadQueueService_GeneratedInjector injector = (AudioDownloadQueueService_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectAudioDownloadQueueService((AudioDownloadQueueService) this);
  }

  @Override
  public void onCreate() {
    // Fields are injected before super.onCreate, so they are already set for every later lifecycle
    // callback of the service.
    injectIfNeeded();
    super.onCreate();
  }
}
