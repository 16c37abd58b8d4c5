package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

public abstract class Hilt_ImageGalleryActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectIfNecessary() {
    if (!injected) {
      // Set first, so a second call, even after a failed injection, never injects again.
      injected = true;
      ((ImageGalleryActivity_GeneratedInjector) ((c_2) e_2.a(this)).b()).injectImageGalleryActivity((ImageGalleryActivity) e_2.a(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injecting ahead of super.onCreate has the fields ready during the superclass's onCreate.
    injectIfNecessary();
    super.onCreate(savedInstanceState);
  }
}
