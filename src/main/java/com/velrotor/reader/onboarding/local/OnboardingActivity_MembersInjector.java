/*
 * Static setters that assign OnboardingActivity's navigator and appResources fields directly, so
 * those fields must stay visible to this package.
 */
package com.velrotor.reader.onboarding.local;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.navigator.Navigator;

public final class OnboardingActivity_MembersInjector {
  public static void injectNavigator(OnboardingActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectAppResources(OnboardingActivity instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
