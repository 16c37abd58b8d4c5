/*
 * Injects dependencies into AudioStreamingService once, from onCreate, before the Service
 * superclass's onCreate runs; the component comes from a ServiceComponentManager made on first
 * use.
 */
package com.velrotor.reader.base.audio.utils;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioStreamingService extends Service
    implements GeneratedComponentManager {

  /**
   * Double-checked: the unlocked null test is quick once set, and the locked one stops two threads
   * from each creating a manager; volatile makes the published manager fully visible.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Guards injectIfNeeded so fields are injected at most once per service instance.
   */
  private boolean injected = false;

  Hilt_AudioStreamingService() {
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
    // The later cast to AudioStreamingService requires the running object to be one; the
    // package-private constructor keeps subclasses in this package.
    AudioStreamingService_GeneratedInjector injector = (AudioStreamingService_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectAudioStreamingService((AudioStreamingService) this);
  }

  @Override
  public void onCreate() {
    injectIfNeeded();
    super.onCreate();
  }
}
