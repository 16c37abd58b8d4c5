/*
 * Declares the one call that fills the injected fields of an AudioStreamingService.
 */
package com.velrotor.reader.base.audio.utils;

/**
 * Injector contract that fills the injected members of an AudioStreamingService.
 */
public interface AudioStreamingService_GeneratedInjector {
  void injectAudioStreamingService(AudioStreamingService audioStreamingService);
}
