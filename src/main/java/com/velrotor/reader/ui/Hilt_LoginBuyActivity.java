/*
 * Injects LoginBuyActivity through LoginBuyActivity_GeneratedInjector as onCreate begins, reaching
 * the component by casting this to GeneratedComponentManager; the injected flag stops a second
 * injection.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LoginBuyActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so BaseActivity's onCreate already sees injected fields.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      LoginBuyActivity_GeneratedInjector injector = ((LoginBuyActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((LoginBuyActivity) this));
    }
  }
}
