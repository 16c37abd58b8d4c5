/*
 * Base receiver that fills in an AutoDownloadReceiver's dependencies the first time it receives a
 * broadcast. It takes the injector from the component tied to the receiving context and runs it at
 * most once per instance.
 */
package com.velrotor.reader.base.network;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

public abstract class Hilt_AutoDownloadReceiver extends WakefulBroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    // The volatile flag is checked before the lock and again inside it, so concurrent broadcasts
    // inject only once and later calls skip the lock entirely.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          AutoDownloadReceiver_GeneratedInjector injector = ((AutoDownloadReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context));
          dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
          injector.injectAutoDownloadReceiver(((AutoDownloadReceiver) this));
          injected = true;
        }
      }
    }
  }
}
