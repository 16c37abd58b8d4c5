package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import f.a.c.GeneratedComponentManager;
import f.a.c.e_2;

/**
 * Base for ArticlesActivity that injects members once before onCreate.
 */
abstract class Hilt_ArticlesActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so injected members exist during base setup.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      ArticlesActivity_GeneratedInjector injector = ((ArticlesActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      e_2.a(this);
      injector.inject(((ArticlesActivity) this));
    }
  }
}
