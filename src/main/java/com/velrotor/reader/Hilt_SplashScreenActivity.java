package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_SplashScreenActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectIfNecessary() {
    if (!injected) {
      // Only the first call injects. The cast fails unless this is a SplashScreenActivity.
      injected = true;
      ((SplashScreenActivity_GeneratedInjector) ((c_2) e_2.a(this)).b()).injectSplashScreenActivity((SplashScreenActivity) e_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so injected fields exist while the superclass's onCreate runs.
    injectIfNecessary();
    super.onCreate(savedInstanceState);
  }
}
