/*
 * Injects ArticlesActivity through ArticlesActivity_GeneratedInjector when onCreate starts, using
 * the component obtained by casting this to GeneratedComponentManager; the injected flag keeps
 * injection to one run per instance.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ArticlesActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection comes before super.onCreate so injected fields are already set when BaseActivity's
    // onCreate runs.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      ArticlesActivity_GeneratedInjector injector = ((ArticlesActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((ArticlesActivity) this));
    }
  }
}
