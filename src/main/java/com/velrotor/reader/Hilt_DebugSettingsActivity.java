package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

public abstract class Hilt_DebugSettingsActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set before injecting, so later calls skip injection even if this one throws.
      injected = true;
      ((DebugSettingsActivity_GeneratedInjector) ((c_2) e_2.a(this)).b()).injectDebugSettingsActivity((DebugSettingsActivity) e_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so fields are set when BaseActivity's onCreate runs.
    injectIfNecessary();
    super.onCreate(savedInstanceState);
  }
}
