/*
 * Builds a new ContextHolder from the Application, pairing it with an AppResources made from that
 * same Application on every call.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;

/**
 * Provides the holder of the application context and its resources.
 */
public final class CoreModule {

    public ContextHolder provideContextHolder(Application application) {
        return new ContextHolder(application, new AppResources(application));
    }
}
