/*
 * KeyModule.provide returns the view model's fully qualified class name as the key. Both classes
 * have only private constructors, so neither is ever instantiated.
 */
package com.velrotor.reader.base.modules;

/**
 * The key under which the view model component provides VLModuleContainerViewModel.
 */
public final class VLModuleContainerViewModel_HiltModules {
  private VLModuleContainerViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.base.modules.VLModuleContainerViewModel";
    }
  }
}
