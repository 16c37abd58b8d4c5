/*
 * Process-wide holder of the application context and an AppResources. The constructor registers
 * each new holder as the static instance. The many static and instance getters are aliases that
 * return the same two fields. Callers must run after the holder is constructed, because before
 * then every static getter returns null. The audio repository is resolved on demand from the
 * application's component rather than stored.
 */
package com.velrotor.reader.base;

import android.content.Context;

/**
 * Holds the application context and its resources for code that has neither. Created once by
 * {@link com.velrotor.reader.base.di.CoreModule} when the application starts.
 */
public class ContextHolder {

    public static ContextHolder instance;

    public static final Companion Companion = new Companion();

    public final Context context;

    public final AppResources appResources;

    public ContextHolder(Context context, AppResources appResources) {
        this.context = context;
        this.appResources = appResources;
        // The latest construction wins: a second holder replaces the first for every static
        // getter.
        instance = this;
    }

    /**
     * getInstance, get, instance() and Companion.getInstance all read this one field.
     */
    public static ContextHolder getInstance() {
        return instance;
    }

    public static ContextHolder get() {
        return instance;
    }

    public static ContextHolder instance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public AppResources getAppResources() {
        return appResources;
    }

    public AppResources appResources() {
        return appResources;
    }

    /**
     * Like the other resource getters, this returns the same AppResources object.
     */
    public AppResources getResourcesManager() {
        return appResources;
    }

    public AppResources getResources() {
        return appResources;
    }

    public AppResources getResourceProvider() {
        return appResources;
    }

    /** The narrated-article repository, the app component's. */
    public com.velrotor.reader.base.audio.AudioRepository getAudioRepository() {
        // Resolved on every call. The application context must implement GeneratedComponentManager
        // with an AppComponent as its component, or the casts throw ClassCastException.
        return ((com.velrotor.reader.base.di.AppComponent)
                ((dagger.hilt.internal.GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent()).audioRepository();
    }

    /** Kotlin-style access: {@code ContextHolder.Companion.getInstance()}. */
    public static final class Companion {
        public static ContextHolder getInstance() {
            return instance;
        }
    }
}
