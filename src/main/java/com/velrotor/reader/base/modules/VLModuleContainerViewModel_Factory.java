/*
 * Creates a VLModuleContainerViewModel by passing the given VLModuleFactory straight to its
 * constructor.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import dagger.internal.Factory;

public final class VLModuleContainerViewModel_Factory {
  public static VLModuleContainerViewModel newInstance(VLModuleFactory factory) {
    return new VLModuleContainerViewModel(factory);
  }
}
