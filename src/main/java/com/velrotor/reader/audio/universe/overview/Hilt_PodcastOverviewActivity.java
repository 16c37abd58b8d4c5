/*
 * Base for PodcastOverviewActivity that performs Hilt member injection during onCreate. The
 * injected flag limits injection to one run per instance. The injector is obtained by casting this
 * activity to GeneratedComponentManager and asking it for its component.
 */
package com.velrotor.reader.audio.universe.overview;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      PodcastOverviewActivity_GeneratedInjector injector = (PodcastOverviewActivity_GeneratedInjector) ((GeneratedComponentManager) this)
          .generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectPodcastOverviewActivity((PodcastOverviewActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // inject runs before super.onCreate, so injected fields are already set during any creation
    // work in the base classes.
    inject();
    super.onCreate(savedInstanceState);
  }
}
