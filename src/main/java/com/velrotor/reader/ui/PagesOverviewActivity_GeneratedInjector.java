/*
 * A one-method contract through which the component supplies a PagesOverviewActivity's
 * dependencies.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into a PagesOverviewActivity.
 */
public interface PagesOverviewActivity_GeneratedInjector {
  void inject(PagesOverviewActivity activity);
}
