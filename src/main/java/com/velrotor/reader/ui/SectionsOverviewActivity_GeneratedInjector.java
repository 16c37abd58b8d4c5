/*
 * A one-method contract through which the component supplies a SectionsOverviewActivity's
 * dependencies.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into a SectionsOverviewActivity.
 */
public interface SectionsOverviewActivity_GeneratedInjector {
  void inject(SectionsOverviewActivity activity);
}
