/*
 * Creates the app-wide dependency component and fills its own injected fields at the start of
 * onCreate. It then wires the process lifecycle listener and the floating audio player from those
 * fields. The static getters give code without a Context the single instance, its resources and
 * the package version. They work only once onCreate has set instance.
 */
package com.velrotor.reader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.audio.FloatingAudioPlayer;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.di.AppComponent;

import javax.inject.Inject;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The reader's application: builds the app's component, injects itself in onCreate, and gives
 * WorkManager the injected worker factory. The statics serve code that has no Context.
 */
public class Application extends android.app.Application
        implements Configuration.Provider, GeneratedComponentManagerHolder {

    /**
     * Assigned first in onCreate; until then every static getter that reads it throws
     * NullPointerException.
     */
    private static Application instance;

    @Inject
    AppResources appResources;

    @Inject
    AuthenticateManager authenticateManager;

    @Inject
    ForegroundBackgroundListener foregroundBackgroundListener;

    @Inject
    ContextHolder contextHolder;

    @Inject
    HiltWorkerFactory delegate;

    /**
     * The supplier builds the component the first time generatedComponent is called, which happens
     * during onCreate.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new AppComponent(this));

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        instance = this;
        // The time zone data is loaded before injection, so injected objects that use the
        // date-time backport find it ready.
        AndroidThreeTen.init(this);
        ((AppComponent) generatedComponent()).injectApplication(this);
        super.onCreate();
        // Needs the injected listener, hence it comes after injection; from here the tracker hears
        // every foreground and background change of the process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundBackgroundListener);
        FloatingAudioPlayer.Companion.install(this, ((AppComponent) generatedComponent()).audioPlayerHelper());
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks for this configuration when it initialises. Workers are then created by
        // the injected Hilt factory, which must already be set.
        return new Configuration.Builder().setWorkerFactory(delegate).build();
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AppResources getAppResources() {
        return instance.appResources;
    }

    public static AppResources getResourceProvider() {
        // Returns the same injected instance as getAppResources.
        return instance.appResources;
    }

    /**
     * The app's own package is always installed, so NameNotFoundException is rethrown unchecked
     * rather than being declared.
     */
    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        // Reads the deprecated int version code, hence the suppression.
        return packageInfo().versionCode;
    }

    public static String versionName() {
        return getVersionName();
    }

    public static int versionCode() {
        return getVersionCode();
    }
}
