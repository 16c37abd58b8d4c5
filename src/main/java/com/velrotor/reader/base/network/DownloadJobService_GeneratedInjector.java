/*
 * Declares the hook the injection component calls to fill a DownloadJobService's injected members.
 */
package com.velrotor.reader.base.network;

/**
 * Implemented by the component; injects members into a DownloadJobService.
 */
public interface DownloadJobService_GeneratedInjector {
  void injectDownloadJobService(DownloadJobService downloadJobService);
}
