/*
 * Builds a PodcastModule by passing its five arguments to the constructor in the same order, with
 * no checks. It leaves the audioPlayerManager field for PodcastModule_MembersInjector to fill.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.player.PodcastModuleClicks;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

public final class PodcastModule_Factory {
  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AppResources appResources, Navigator navigator,
      PodcastModuleClicks moduleClicks) {
    return new PodcastModule(audioRepository, audioPreferences, appResources, navigator, moduleClicks);
  }
}
