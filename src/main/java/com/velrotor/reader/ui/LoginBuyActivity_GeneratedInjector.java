/*
 * A one-method contract through which the component supplies a LoginBuyActivity's dependencies.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into a LoginBuyActivity.
 */
public interface LoginBuyActivity_GeneratedInjector {
  void inject(LoginBuyActivity activity);
}
