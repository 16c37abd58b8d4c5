/*
 * Lets the dependency graph fill the injected fields of an OnboardingActivity.
 */
package com.velrotor.reader.onboarding.local;

/**
 * Implemented by the activity component; injects members into an OnboardingActivity.
 */
public interface OnboardingActivity_GeneratedInjector {
  void inject(OnboardingActivity activity);
}
