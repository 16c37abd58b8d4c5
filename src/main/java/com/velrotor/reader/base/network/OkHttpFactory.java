package com.velrotor.reader.base.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's one HTTP client, shared by every request so connections are reused.
 */
public final class OkHttpFactory {

    public static final OkHttpFactory INSTANCE = new OkHttpFactory();

    /** Kotlin-style access from Java: {@code OkHttpFactory.Companion.getClient()}. */
    public static final OkHttpFactory Companion = INSTANCE;

    private static volatile OkHttpClient client;

    private OkHttpFactory() {
    }

    public static OkHttpClient client() {
        if (client == null) {
            synchronized (OkHttpFactory.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public OkHttpClient getClient() {
        return client();
    }
}
