package com.velrotor.reader.onboarding.url;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import f.a.c.GeneratedComponentManager;
import f.a.c.e_2;

/**
 * Base for OnboardingUrl that injects once before onCreate continues.
 */
public abstract class Hilt_OnboardingUrl extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run before super.onCreate so base setup sees injected members.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void inject() {
    // Guard keeps injection to one pass even if inject is called again.
    if (!injected) {
      injected = true;
      e_2.a(this);
      OnboardingUrl_GeneratedInjector injector = ((OnboardingUrl_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      e_2.a(this);
      injector.inject(((OnboardingUrl) this));
    }
  }
}
