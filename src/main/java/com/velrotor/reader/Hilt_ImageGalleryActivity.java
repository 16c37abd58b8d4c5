/*
 * Injects ImageGalleryActivity through its component once per instance, triggered from onCreate
 * before BaseActivity's own onCreate.
 */
package com.velrotor.reader;

import android.os.Bundle;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ImageGalleryActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    // Runs at most once per instance. The casts throw ClassCastException if this object is not a
    // GeneratedComponentManager or not an ImageGalleryActivity.
    if (!injected) {
      injected = true;
      ((ImageGalleryActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectImageGalleryActivity((ImageGalleryActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
