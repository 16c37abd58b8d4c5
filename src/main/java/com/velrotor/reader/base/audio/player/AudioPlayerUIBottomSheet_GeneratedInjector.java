/*
 * Declares the one method through which an AudioPlayerUIBottomSheet instance is injected.
 */
package com.velrotor.reader.base.audio.player;

public interface AudioPlayerUIBottomSheet_GeneratedInjector {
  void injectAudioPlayerUIBottomSheet(AudioPlayerUIBottomSheet audioPlayerUIBottomSheet);
}
