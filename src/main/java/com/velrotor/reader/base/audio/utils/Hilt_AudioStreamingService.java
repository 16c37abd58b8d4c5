package com.velrotor.reader.base.audio.utils;

import android.app.Service;

import f.a.b.c.d.h_2;
import f.a.c.c_2;
import f.a.c.e_2;

/**
 * Base for AudioStreamingService that injects its fields once when the service is created.
 */
public abstract class Hilt_AudioStreamingService extends Service
    implements c_2 {

  private volatile h_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_AudioStreamingService() {
  }

  public final h_2 getComponentManager() {
    // Lazy double-checked creation; the volatile field makes the set manager visible to all
    // threads.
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
  public final Object b() {
    return getComponentManager().b();
  }

  /**
   * Creates the {@link h_2}.
   *
   * <p>Override this method to provide custom {@link h_2}.
   */
  protected h_2 createComponentManager() {
    return new h_2(this);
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
    // Marked first so injection runs at most once per instance.
    injected = true;
    AudioStreamingService_GeneratedInjector injector = (AudioStreamingService_GeneratedInjector) b();
    e_2.a(this);
    injector.injectAudioStreamingService((AudioStreamingService) this);
  }

  @Override
  public void onCreate() {
    // Injection happens before super.onCreate so fields are set for the superclass's creation
    // work.
    injectIfNeeded();
    super.onCreate();
  }
}
