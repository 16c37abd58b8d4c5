/*
 * Builds one OkHttp client on first use and reuses it. When the holder's context changes, the
 * client is rebuilt from the old one with a cache in the new context's cache dir.
 */
package com.velrotor.reader.base.network;

import android.content.Context;

import com.velrotor.reader.base.ContextHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client, shared by every request so connections are reused. Its disk cache
 * lies in the cache dir of the application's context, so requests' cache rules take effect.
 */
public final class OkHttpFactory {

    public static final OkHttpFactory INSTANCE = new OkHttpFactory();

    /** Kotlin-style access from Java: {@code OkHttpFactory.Companion.getClient()}. */
    public static final OkHttpFactory Companion = INSTANCE;

    /**
     * 10 MiB, i.e. 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private static volatile OkHttpClient client;

    /** The context whose cache dir holds the client's cache: a new application context gets its own. */
    private static volatile Context cacheContext;

    private OkHttpFactory() {
    }

    public static OkHttpClient client() {
        Context context = ContextHolder.getInstance().getContext();
        // The check is done twice: the unlocked check keeps the usual path free of locking, and
        // the volatile fields make a client built on one thread visible on the others.
        if (client == null || cacheContext != context) {
            synchronized (OkHttpFactory.class) {
                if (client == null || cacheContext != context) {
                    // Timeouts are set only on a fresh builder. A rebuilt client keeps its
                    // predecessor's timeouts and connection pool through newBuilder.
                    OkHttpClient.Builder builder = client != null ? client.newBuilder() : new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    client = builder.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE)).build();
                    cacheContext = context;
                }
            }
        }
        return client;
    }

    public OkHttpClient getClient() {
        return client();
    }
}
