/*
 * Fills SpreadActivity's fields from its component once per instance, starting from onCreate
 * before the superclass call.
 */
package com.velrotor.reader;

import android.os.Bundle;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SpreadActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    // Guarded by the flag, so any later call to inject does nothing.
    if (!injected) {
      injected = true;
      ((SpreadActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSpreadActivity((SpreadActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
