/*
 * Fills the fields of the app's download and audio services when each one asks for injection.
 * Every value is read from the shared Bindings passed in at construction. Each method serves one
 * service class, and two of them have nothing to fill and stay empty.
 */
package com.velrotor.reader.base.di;

import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_GeneratedInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadService_GeneratedInjector;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadJobService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.DownloadService_GeneratedInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * One service's component: fills the service's fields.
 */
final class ServiceComponentImpl implements ServiceComponent, GeneratedComponent,
        DownloadService_GeneratedInjector,
        DownloadJobService_GeneratedInjector,
        AudioStreamingService_GeneratedInjector,
        AudioDownloadService_GeneratedInjector,
        AudioDownloadQueueService_GeneratedInjector {

    /**
     * Every inject method reads from this, and it is never replaced after construction.
     */
    private final Bindings bindings;

    /**
     * Bindings must not be null; otherwise the first inject that reads a provider throws
     * NullPointerException.
     */
    ServiceComponentImpl(Bindings bindings) {
        this.bindings = bindings;
    }

    /**
     * DownloadService and DownloadJobService get nothing from this component.
     */
    @Override
    public void injectDownloadService(DownloadService instance) {
    }

    @Override
    public void injectDownloadJobService(DownloadJobService instance) {
    }

    @Override
    public void injectAudioStreamingService(AudioStreamingService instance) {
        instance.audioPlayerHelper = bindings.audioPlayerHelper.get();
    }

    @Override
    public void injectAudioDownloadService(AudioDownloadService instance) {
        instance.podcastDaoHelper = bindings.podcastDaoHelper.get();
    }

    @Override
    public void injectAudioDownloadQueueService(AudioDownloadQueueService instance) {
        // Both providers are read at injection time, in this order; the same two separately serve
        // AudioStreamingService and AudioDownloadService.
        instance.audioPlayerHelper = bindings.audioPlayerHelper.get();
        instance.podcastDaoHelper = bindings.podcastDaoHelper.get();
    }
}
