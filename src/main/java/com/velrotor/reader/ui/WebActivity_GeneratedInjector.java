/*
 * A one-method contract through which the component fills a WebActivity's injected fields.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component to fill the injected fields of a WebActivity.
 */
public interface WebActivity_GeneratedInjector {
  void inject(WebActivity webActivity);
}
