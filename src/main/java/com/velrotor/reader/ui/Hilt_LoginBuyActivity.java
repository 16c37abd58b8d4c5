package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import f.a.c.GeneratedComponentManager;
import f.a.c.e_2;

/**
 * Base for LoginBuyActivity that injects members once before onCreate.
 */
abstract class Hilt_LoginBuyActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must precede super.onCreate so base setup sees injected fields.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      LoginBuyActivity_GeneratedInjector injector = ((LoginBuyActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      e_2.a(this);
      injector.inject(((LoginBuyActivity) this));
    }
  }
}
