/*
 * Declares the component's injection call for DynamicActivity fields.
 */
package com.velrotor.reader;

/**
 * Implemented by the component; injects members into a DynamicActivity.
 */
public interface DynamicActivity_GeneratedInjector {
  void injectDynamicActivity(DynamicActivity dynamicActivity);
}
