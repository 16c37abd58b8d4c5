/*
 * Declares the single injection call the activity component provides for DebugSettingsActivity.
 */
package com.velrotor.reader;

/**
 * Implemented by the component to fill the injected fields of a DebugSettingsActivity.
 */
public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}
