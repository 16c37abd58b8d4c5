package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import f.a.c.GeneratedComponentManager;
import f.a.c.e_2;

/**
 * Base for PagesOverviewActivity that injects members once before onCreate.
 */
abstract class Hilt_PagesOverviewActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Placed before super.onCreate so injected fields are set during base setup.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      PagesOverviewActivity_GeneratedInjector injector = ((PagesOverviewActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      e_2.a(this);
      injector.inject(((PagesOverviewActivity) this));
    }
  }
}
