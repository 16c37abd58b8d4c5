/*
 * Injects DebugSettingsActivity's dependencies from the activity's component before
 * BaseActivity.onCreate runs, so its fields are set by the time base setup uses them.
 */
package com.velrotor.reader;

import android.os.Bundle;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DebugSettingsActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag turns repeat calls to inject into no-ops.
    if (!injected) {
      injected = true;
      ((DebugSettingsActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDebugSettingsActivity((DebugSettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
