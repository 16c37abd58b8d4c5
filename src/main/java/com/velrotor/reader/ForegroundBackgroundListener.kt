/*
 * Registered on the process lifecycle in Application.onCreate; each annotated method runs on the
 * matching process event.
 */
package com.velrotor.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.ApplicationTrackerHelper

/**
 * Observes the whole process: tells the application tracker when the app comes to the
 * foreground and when it goes to the background.
 */
class ForegroundBackgroundListener : LifecycleObserver {

    /**
     * The process starts when its first activity starts, and each such return is reported as a
     * user start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        ApplicationTrackerHelper.getInstance().onStart(AbstractTracker.StartingMethods.User)
    }

    /**
     * Comes after the last activity stops, with ProcessLifecycleOwner's short delay, so rotations
     * don't count as going to the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        ApplicationTrackerHelper.getInstance().onStop()
    }
}
