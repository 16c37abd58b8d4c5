package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * The app's log, Java style: a tag and a message, and an exception where there is one.
 */
public final class L {

    private L() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("reader", Log.DEBUG) || com.velrotor.reader.base.utils.Logging.INSTANCE.getDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message, Throwable e) {
        Log.i(tag, String.valueOf(message), e);
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warnException(String tag, String message, Throwable e) {
        Log.w(tag, String.valueOf(message), e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        e(tag, message, e);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
