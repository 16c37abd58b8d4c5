/*
 * Adds injection to an ExoPlayer DownloadService subclass: the constructor forwards the foreground
 * notification settings to DownloadService, and onCreate injects AudioDownloadService's fields
 * through a lazily built ServiceComponentManager before DownloadService's own onCreate runs.
 */
package com.velrotor.reader.base.audio.download;

import com.google.android.exoplayer2.offline.DownloadService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioDownloadService extends DownloadService
    implements GeneratedComponentManager {

  /**
   * Volatile with the double check in getComponentManager, so createComponentManager runs only
   * once and no thread sees a partly built manager.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_AudioDownloadService(int foregroundNotificationId,
      long foregroundNotificationUpdateInterval, String channelId, int channelNameResourceId,
      int channelDescriptionResourceId) {
    // All five values pass to DownloadService unchanged; the notification id, update interval,
    // channel id and channel name and description resource ids are chosen by the subclass's
    // constructor call.
    super(foregroundNotificationId, foregroundNotificationUpdateInterval, channelId, channelNameResourceId, channelDescriptionResourceId);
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
    // Throws ClassCastException if the service component does not implement
    // AudioDownloadService_GeneratedInjector.
    AudioDownloadService_GeneratedInjector injector = (AudioDownloadService_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectAudioDownloadService((AudioDownloadService) this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes first so DownloadService.onCreate, and anything it calls back into in the
    // subclass, finds the fields set.
    injectIfNeeded();
    super.onCreate();
  }
}
