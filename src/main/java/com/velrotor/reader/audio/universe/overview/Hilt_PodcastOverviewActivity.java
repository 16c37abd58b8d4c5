package com.velrotor.reader.audio.universe.overview;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import f.a.c.c_2;
import f.a.c.e_2;

/**
 * The injected flag keeps injection to once, even if inject is called again.
 */
public abstract class Hilt_PodcastOverviewActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      e_2.a(this);
      PodcastOverviewActivity_GeneratedInjector injector = (PodcastOverviewActivity_GeneratedInjector) ((c_2) this)
          .b();
      e_2.a(this);
      injector.injectPodcastOverviewActivity((PodcastOverviewActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so the injected fields are set before any base-class
    // setup that may use them.
    inject();
    super.onCreate(savedInstanceState);
  }
}
