/*
 * Base for AudioQueueActivity that injects its members through Hilt at the start of onCreate. The
 * injected flag keeps injection to a single run for each instance.
 */
package com.velrotor.reader.audio.universe.queue;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      AudioQueueActivity_GeneratedInjector injector = (AudioQueueActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectAudioQueueActivity((AudioQueueActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection happens before super.onCreate, so fields are ready during the base class's
    // creation steps.
    inject();
    super.onCreate(savedInstanceState);
  }
}
