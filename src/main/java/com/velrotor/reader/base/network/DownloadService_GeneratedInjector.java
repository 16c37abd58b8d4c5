/*
 * Declares the hook the injection component calls to fill DownloadService's members.
 */
package com.velrotor.reader.base.network;

/**
 * Implemented by the component; injects members into a DownloadService.
 */
public interface DownloadService_GeneratedInjector {
  void injectDownloadService(DownloadService downloadService);
}
