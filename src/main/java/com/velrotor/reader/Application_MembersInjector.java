/*
 * Sets each of the application's injected dependencies by writing straight into its fields, with
 * one static method per field. The methods share no state and need no particular order. They pass
 * values through unchecked, so a null argument is stored as null.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

import androidx.hilt.work.HiltWorkerFactory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Application_MembersInjector {
  public static void injectAppResources(Application instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void injectAuthenticateManager(Application instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void injectForegroundBackgroundListener(Application instance,
      ForegroundBackgroundListener foregroundBackgroundListener) {
    instance.foregroundBackgroundListener = foregroundBackgroundListener;
  }

  public static void injectContextHolder(Application instance, ContextHolder contextHolder) {
    instance.contextHolder = contextHolder;
  }

  // Stores the HiltWorkerFactory in the field named delegate, not in one named after its type.
  public static void injectDelegate(Application instance, HiltWorkerFactory delegate) {
    instance.delegate = delegate;
  }
}
