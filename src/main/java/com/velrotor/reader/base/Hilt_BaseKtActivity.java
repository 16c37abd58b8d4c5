/*
 * Injects dependencies into BaseKtActivity at the start of onCreate, using an activity component
 * manager that is created lazily and only once behind a lock. The default ViewModel factory is
 * replaced with Hilt's activity factory, so view models requested without an explicit factory are
 * built through Hilt.
 */
package com.velrotor.reader.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BaseKtActivity extends com.trello.rxlifecycle3.components.support.RxAppCompatActivity
    implements GeneratedComponentManager {

  /**
   * Volatile plus the double check in getComponentManager means createComponentManager runs once
   * and other threads never see a partly built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_BaseKtActivity() {
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link dagger.hilt.android.internal.managers.ActivityComponentManager}.
   *
   * <p>Override this method to provide custom {@link dagger.hilt.android.internal.managers.ActivityComponentManager}.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Does activity injection.
   *
   * <p>Override this method to inject activities, if it has not already been injected by a
   * superclass.
   */
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    // The cast to BaseKtActivity only succeeds when the running object is a BaseKtActivity; the
    // package-private constructor limits subclasses to this package.
    BaseKtActivity_GeneratedInjector injector = (BaseKtActivity_GeneratedInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.injectBaseKtActivity((BaseKtActivity) this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection precedes super.onCreate so injected fields are already set when anything started
    // by the superclass's onCreate uses them.
    inject();
    super.onCreate(savedInstanceState);
  }
}
