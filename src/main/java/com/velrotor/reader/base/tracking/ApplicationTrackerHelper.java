package com.velrotor.reader.base.tracking;

import android.content.pm.PackageManager;
import android.os.Handler;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

public class ApplicationTrackerHelper {

    private final int lastTrackedVersionCode;
    private static ApplicationTrackerHelper instance;
    private volatile int activeCount = 0;
    private final Handler handler = new Handler();
    private Runnable pendingRunnable;

    private ApplicationTrackerHelper() {
        // A stored 0 means no version was ever tracked, so the next start counts as the first.
        lastTrackedVersionCode = ReaderPreferenceUtilities.getInt("latest_tracked_version_code", 0);
    }

    public static ApplicationTrackerHelper getInstance() {
        if (instance == null) {
            synchronized (ApplicationTrackerHelper.class) {
                if (instance == null) {
                    instance = new ApplicationTrackerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the start count and the start tracking when no start is active.
     * While still running, the count is kept.
     */
    public void resetTracking() {
        if (!isActive()) {
            activeCount = 0;
            TrackingUtilities.INSTANCE.resetStartTracking();
        }
    }

    public void onStart(final AbstractTracker.StartingMethods startingMethod) {
        // Read from the value captured at construction, so every start in this process shares it.
        final boolean isFirstStart = lastTrackedVersionCode == 0;
        int versionCode = 0;

        try {
            versionCode = ContextHolder.Companion.getInstance()
                    .context
                    .getPackageManager()
                    .getPackageInfo(
                            ContextHolder.Companion.getInstance().context.getPackageName(),
                            0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final boolean newVersion = lastTrackedVersionCode != versionCode;
        if (newVersion) {
            // Only the stored preference changes; the field keeps the old code until the process
            // restarts.
            ReaderPreferenceUtilities.putInt("latest_tracked_version_code", versionCode);
        }

        activeCount++;

        // Cancels a pending stop report so a quick restart does not report a stop.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        // The start report is not kept in pendingRunnable, so a later stop cannot cancel it.
        handler.postDelayed(
                () -> TrackingUtilities.INSTANCE.trackApplicationStart(isFirstStart, startingMethod, newVersion),
                /* delayMillis */ 2000
        );
    }

    public void onStop() {
        activeCount--;

        if (!isActive()) {
            // Clamps after an unmatched stop, so the count never stays negative.
            activeCount = 0; // never let the count drop below zero

            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }

            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    TrackingUtilities.INSTANCE.trackApplicationStop();
                }
            };

            // Waits 2000 ms, so a start inside that window cancels the stop report.
            handler.postDelayed(pendingRunnable, /* delayMillis */ 2000);
        }
    }

    /** {@link #onStart} under the name of the activity callback that calls it. */
    public void onActivityResumed(final AbstractTracker.StartingMethods startingMethod) {
        onStart(startingMethod);
    }

    /** {@link #onStop} under the name of the activity callback that calls it. */
    public void onActivityPaused() {
        onStop();
    }

    /** A finished activity ends the session's start tracking unless another one runs. */
    public void onActivityDestroyed() {
        resetTracking();
    }

    public boolean isActive() {
        return activeCount > 0;
    }
}
