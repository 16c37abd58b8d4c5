/*
 * Supplies the key string from the KeyModule. The Factory get method and the static provideKey
 * both return it, and both throw if the module returns null.
 */
package com.velrotor.reader.base.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static String provideKey() {
    String key = VLModuleContainerViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }
}
