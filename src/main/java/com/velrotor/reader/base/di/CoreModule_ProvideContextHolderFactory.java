/*
 * Builds a ContextHolder from the Application through the module's provider and throws before
 * returning if that provider gave null.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.velrotor.reader.base.ContextHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideContextHolderFactory {
  public static ContextHolder provide(CoreModule instance, Application application) {
    ContextHolder holder = instance.provideContextHolder(application);
    Preconditions.checkNotNullFromProvides(holder);
    return holder;
  }
}
