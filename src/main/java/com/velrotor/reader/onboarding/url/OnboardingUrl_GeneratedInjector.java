/*
 * Lets the dependency graph fill appResources in an OnboardingUrl.
 */
package com.velrotor.reader.onboarding.url;

/**
 * Implemented by the activity component; injects members into an OnboardingUrl.
 */
public interface OnboardingUrl_GeneratedInjector {
  void inject(OnboardingUrl activity);
}
