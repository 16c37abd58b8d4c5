/*
 * Writes the given AudioPlayerManager directly into the PodcastModule's audioPlayerManager field,
 * so that field must not be private.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

public final class PodcastModule_MembersInjector {
  public static void injectAudioPlayerManager(PodcastModule instance,
      AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}
