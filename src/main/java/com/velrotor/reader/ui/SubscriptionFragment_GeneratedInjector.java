/*
 * Declares the single hook Hilt_SubscriptionFragment calls to fill the fragment's injected
 * members.
 */
package com.velrotor.reader.ui;

public interface SubscriptionFragment_GeneratedInjector {
  void inject(SubscriptionFragment fragment);
}
