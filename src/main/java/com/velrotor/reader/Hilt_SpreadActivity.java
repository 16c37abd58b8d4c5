package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_SpreadActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectIfNecessary() {
    if (!injected) {
      // Guards against injecting twice. The instance must be a SpreadActivity for the cast.
      injected = true;
      ((SpreadActivity_GeneratedInjector) ((c_2) e_2.a(this)).b()).injectSpreadActivity((SpreadActivity) e_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection precedes super.onCreate so fields are set during the superclass's onCreate.
    injectIfNecessary();
    super.onCreate(savedInstanceState);
  }
}
