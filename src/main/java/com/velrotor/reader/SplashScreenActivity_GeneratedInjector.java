/*
 * Declares the component's call that injects a SplashScreenActivity.
 */
package com.velrotor.reader;

/**
 * Implemented by the activity component to fill SplashScreenActivity fields.
 */
public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}
