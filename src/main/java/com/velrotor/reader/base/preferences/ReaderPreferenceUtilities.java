/*
 * Static access to the app's shared settings file, looked up through ContextHolder on every call,
 * so no instance is needed. The int and string helpers read with a caller's default and write with
 * apply. apply updates the in-memory copy at once and writes to disk in the background, so a read
 * right after a put in the same process already sees the new value.
 */
package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.base.ContextHolder;

/**
 * The app's own settings file, {@value #FILE_NAME}, which the settings screen also writes to.
 */
public final class ReaderPreferenceUtilities {

    public static final String FILE_NAME = "reader_preferences";

    private ReaderPreferenceUtilities() {
    }

    /**
     * AppPrefs, DebugPrefsUtil and AutoDelete all reach the same file through this method.
     */
    public static SharedPreferences getPreferences() {
        return ContextHolder.getInstance().context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /** The stored string setting {@code key}, or {@code defaultValue} while none is stored. */
    public static String getPreference(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
