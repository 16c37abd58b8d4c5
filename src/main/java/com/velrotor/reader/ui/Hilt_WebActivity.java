package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import f.a.c.GeneratedComponentManager;
import f.a.c.e_2;

/**
 * Base for WebActivity that injects members once before onCreate.
 */
abstract class Hilt_WebActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before super.onCreate so base setup sees injected fields.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      WebActivity_GeneratedInjector injector = ((WebActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      e_2.a(this);
      injector.inject(((WebActivity) this));
    }
  }
}
