/*
 * Lets the dependency graph inject an ArticlesActivity's fields.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into an ArticlesActivity.
 */
public interface ArticlesActivity_GeneratedInjector {
  void inject(ArticlesActivity activity);
}
