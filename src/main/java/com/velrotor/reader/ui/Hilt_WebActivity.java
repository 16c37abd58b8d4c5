/*
 * Injects WebActivity through WebActivity_GeneratedInjector at the start of onCreate, reaching the
 * component by casting this to GeneratedComponentManager; the injected flag allows only one
 * injection per instance.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WebActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Happens before super.onCreate so injected fields are set when BaseActivity's onCreate runs.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      WebActivity_GeneratedInjector injector = ((WebActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((WebActivity) this));
    }
  }
}
