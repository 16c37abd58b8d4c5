/*
 * Declares the single call that fills a BaseKtActivity's injected members.
 */
package com.velrotor.reader.base;

/**
 * Implemented by the activity component to fill BaseKtActivity fields.
 */
public interface BaseKtActivity_GeneratedInjector {
  void injectBaseKtActivity(BaseKtActivity baseKtActivity);
}
