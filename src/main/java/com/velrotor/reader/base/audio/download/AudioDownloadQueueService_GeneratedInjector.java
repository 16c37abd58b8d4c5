/*
 * Declares the single call that fills an AudioDownloadQueueService's injected members.
 */
package com.velrotor.reader.base.audio.download;

/**
 * Injector contract that fills the injected members of an AudioDownloadQueueService.
 */
public interface AudioDownloadQueueService_GeneratedInjector {
  void injectAudioDownloadQueueService(AudioDownloadQueueService audioDownloadQueueService);
}
