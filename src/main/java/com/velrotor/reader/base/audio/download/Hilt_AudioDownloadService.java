package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadService;

import f.a.b.c.d.h_2;
import f.a.c.c_2;
import f.a.c.e_2;

/**
 * Base for AudioDownloadService; it forwards the notification and channel settings unchanged to
 * DownloadService and injects once on creation.
 */
public abstract class Hilt_AudioDownloadService extends DownloadService
    implements c_2 {

  private volatile h_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_AudioDownloadService(int foregroundNotificationId,
      long foregroundNotificationUpdateInterval, String channelId, int channelNameResourceId,
      int channelDescriptionResourceId) {
    // Arguments pass straight to DownloadService, which owns the foreground notification and
    // channel setup.
    super(foregroundNotificationId, foregroundNotificationUpdateInterval, channelId, channelNameResourceId, channelDescriptionResourceId);
  }

  public final h_2 getComponentManager() {
    // Double-checked lazy creation; volatile lets later reads skip the lock.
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
    // Set first so a second call never injects again.
    injected = true;
    AudioDownloadService_GeneratedInjector injector = (AudioDownloadService_GeneratedInjector) b();
    e_2.a(this);
    injector.injectAudioDownloadService((AudioDownloadService) this);
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  @Override
  public void onCreate() {
    // Injection precedes DownloadService.onCreate so injected members exist before the download
    // machinery starts.
    injectIfNeeded();
    super.onCreate();
  }
}
