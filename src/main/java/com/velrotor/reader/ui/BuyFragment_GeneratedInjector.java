/*
 * Lets the dependency graph inject a BuyFragment's fields.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into a BuyFragment.
 */
public interface BuyFragment_GeneratedInjector {
  void inject(BuyFragment fragment);
}
