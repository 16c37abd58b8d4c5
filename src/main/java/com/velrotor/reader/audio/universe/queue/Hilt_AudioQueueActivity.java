package com.velrotor.reader.audio.universe.queue;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import f.a.c.c_2;
import f.a.c.e_2;

/**
 * Injection happens once per instance, and onCreate triggers it.
 */
public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      AudioQueueActivity_GeneratedInjector injector = (AudioQueueActivity_GeneratedInjector) ((c_2) this).b();
      e_2.a(this);
      injector.injectAudioQueueActivity((AudioQueueActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // This is called before super.onCreate so that fields are injected before the base activity's
    // creation logic runs.
    inject();
    super.onCreate(savedInstanceState);
  }
}
