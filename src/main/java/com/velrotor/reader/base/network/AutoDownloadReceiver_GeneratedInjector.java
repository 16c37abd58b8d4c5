/*
 * Declares the single method through which AutoDownloadReceiver gets its injected fields.
 */
package com.velrotor.reader.base.network;

/**
 * Implemented by the component; injects members into a AutoDownloadReceiver.
 */
public interface AutoDownloadReceiver_GeneratedInjector {
  void injectAutoDownloadReceiver(AutoDownloadReceiver autoDownloadReceiver);
}
