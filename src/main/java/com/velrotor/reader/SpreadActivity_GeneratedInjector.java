/*
 * Declares the one method that receives a SpreadActivity and sets its injected members.
 */
package com.velrotor.reader;

/**
 * Implemented by the component; injects members into a SpreadActivity.
 */
public interface SpreadActivity_GeneratedInjector {
  void injectSpreadActivity(SpreadActivity spreadActivity);
}
