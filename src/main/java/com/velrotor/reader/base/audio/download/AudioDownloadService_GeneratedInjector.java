/*
 * Declares the single call that fills an AudioDownloadService's injected members.
 */
package com.velrotor.reader.base.audio.download;

/**
 * Injector contract that fills the injected members of an AudioDownloadService.
 */
public interface AudioDownloadService_GeneratedInjector {
  void injectAudioDownloadService(AudioDownloadService audioDownloadService);
}
