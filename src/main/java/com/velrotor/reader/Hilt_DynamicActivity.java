package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_DynamicActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectIfNecessary() {
    if (!injected) {
      injected = true;
      ((DynamicActivity_GeneratedInjector) ((c_2) e_2.a(this)).b()).injectDynamicActivity((DynamicActivity) e_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Fields get injected first, so they are ready inside super.onCreate.
    injectIfNecessary();
    super.onCreate(savedInstanceState);
  }
}
