/*
 * Sets the view model's appResources field to the given AppResources, replacing any earlier value.
 */
package com.velrotor.reader.base.modules;

import com.velrotor.reader.base.AppResources;

public final class VLModuleContainerViewModel_MembersInjector {
  public static void injectResources(VLModuleContainerViewModel instance, AppResources resources) {
    instance.appResources = resources;
  }
}
