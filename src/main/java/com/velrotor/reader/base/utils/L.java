/*
 * Static logging helpers that write each message to Logcat and, while enabled is set, also append
 * it to a log file. The short and long names (d and debug, w and warn, e and error) all end in the
 * same pair of calls: a Log call, with the message made non-null through String.valueOf, and file,
 * which writes one line as "level/tag: message" plus any stack trace. file is synchronized, so
 * lines from different threads never interleave and the rotation runs once.
 */
package com.velrotor.reader.base.utils;

import android.util.Log;

import com.velrotor.reader.base.ContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log, Java style: a tag and a message, and an exception where there is one.
 */
public final class L {

    /**
     * When true (set on opening the version screen), log lines are also written to current.log in
     * the app's external files folder; the first write of a run moves the last run's to previous.log.
     */
    public static volatile boolean enabled;

    /**
     * Set by the first file write of the process and read only under file's lock, so the rotation
     * happens at most once per run.
     */
    private static boolean rotated;

    private L() {
    }

    private static synchronized void file(String level, String tag, String message, Throwable e) {
        // Logcat output still works before ContextHolder exists; only the file copy is skipped.
        if (!enabled || ContextHolder.getInstance() == null) {
            return;
        }
        File dir = ContextHolder.getInstance().context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available; then nothing is
        // written.
        if (dir == null) {
            return;
        }
        File current = new File(dir, "current.log");
        if (!rotated) {
            rotated = true;
            File previous = new File(dir, "previous.log");
            // previous.log is deleted first because renameTo may not replace an existing file; if
            // that delete fails, the old current.log stays and is appended to.
            if (current.exists() && (!previous.exists() || previous.delete())) {
                current.renameTo(previous);
            }
        }
        // Opened in append mode for each line and closed right after, so everything written so far
        // is in the file even if the process dies.
        try (FileWriter writer = new FileWriter(current, true)) {
            writer.write(level + "/" + tag + ": " + message + (e != null ? " " + Log.getStackTraceString(e) : "") + "\n");
        } catch (IOException ignored) {
            // the log file is a debugging aid only
        }
    }

    public static boolean isDebug() {
        // True when the "reader" tag is loggable at DEBUG (for example through the log.tag.reader
        // system property) or when Logging's debugEnabled switch is on.
        return Log.isLoggable("reader", Log.DEBUG) || com.velrotor.reader.base.utils.Logging.INSTANCE.getDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        file("D", tag, message, null);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message, Throwable e) {
        Log.i(tag, String.valueOf(message), e);
        file("I", tag, message, e);
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        file("I", tag, message, null);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        file("W", tag, message, null);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warnException(String tag, String message, Throwable e) {
        Log.w(tag, String.valueOf(message), e);
        file("W", tag, message, e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        file("E", tag, message, null);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
        file("E", tag, message, e);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        e(tag, message, e);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
        // A null exception message shows up as "null" both in Logcat and in the file line.
        file("E", tag, e.getMessage(), e);
    }
}
