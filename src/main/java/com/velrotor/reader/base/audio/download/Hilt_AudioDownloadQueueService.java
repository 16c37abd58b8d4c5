package com.velrotor.reader.base.audio.download;

import android.app.Service;

import f.a.b.c.d.h_2;
import f.a.c.c_2;
import f.a.c.e_2;

/**
 * Base for AudioDownloadQueueService that injects its fields once when the service is created.
 */
public abstract class Hilt_AudioDownloadQueueService extends Service
    implements c_2 {

  private volatile h_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_AudioDownloadQueueService() {
  }

  public final h_2 getComponentManager() {
    // Double-checked lazy creation guarded by componentLock; the field is volatile for safe
    // publication.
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
    // Marked before injecting so repeated calls do nothing.
    injected = true;
    AudioDownloadQueueService_GeneratedInjector injector = (AudioDownloadQueueService_GeneratedInjector) b();
    e_2.a(this);
    injector.injectAudioDownloadQueueService((AudioDownloadQueueService) this);
  }

  @Override
  public void onCreate() {
    // Fields are injected before super.onCreate, so they are usable in the superclass's creation
    // logic.
    injectIfNeeded();
    super.onCreate();
  }
}
