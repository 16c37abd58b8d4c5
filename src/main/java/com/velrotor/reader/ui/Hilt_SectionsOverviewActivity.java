/*
 * Injects SectionsOverviewActivity through SectionsOverviewActivity_GeneratedInjector when
 * onCreate starts, with the component found by casting this to GeneratedComponentManager; the
 * injected flag makes repeat calls do nothing.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SectionsOverviewActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Placed ahead of super.onCreate so BaseActivity's onCreate runs with injected fields already
    // set.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      SectionsOverviewActivity_GeneratedInjector injector = ((SectionsOverviewActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((SectionsOverviewActivity) this));
    }
  }
}
