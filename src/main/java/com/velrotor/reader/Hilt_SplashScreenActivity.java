/*
 * Injects SplashScreenActivity's dependencies from its component when onCreate starts, before
 * BaseActivity.onCreate, so base setup finds them already set.
 */
package com.velrotor.reader;

import android.os.Bundle;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SplashScreenActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SplashScreenActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSplashScreenActivity((SplashScreenActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection must come before super.onCreate; swapping the two would let the superclass run
    // with unfilled fields.
    inject();
    super.onCreate(savedInstanceState);
  }
}
