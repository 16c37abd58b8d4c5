/*
 * Injects OnboardingUrl through OnboardingUrl_GeneratedInjector at the start of onCreate. The
 * component is reached by casting this to GeneratedComponentManager, so the concrete activity or
 * one of its bases must implement that interface or the cast fails.
 */
package com.velrotor.reader.onboarding.url;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnboardingUrl extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so a second call to inject, including a re-entrant one, does
      // nothing.
      injected = true;
      UnsafeCasts.unsafeCast(this);
      OnboardingUrl_GeneratedInjector injector = ((OnboardingUrl_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.inject(((OnboardingUrl) this));
    }
  }
}
