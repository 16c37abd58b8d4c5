/*
 * Follows one app session through the local tracker. Consent is stored and tracking is started,
 * and starting the main screen yields application_start. Stopping every started activity then
 * yields application_stop and leaves the tracker helper inactive. After the opt-out, coming back
 * yields no event. Each check snapshots the tracker's recent events, acts, and then advances the
 * main looper's clock past the tracker's wait before comparing.
 */
package com.velrotor.reader.base.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.platform.app.InstrumentationRegistry
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.testing.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The app's start and stop as its tracker records them. The test has a sandbox of its own
 * (instrumentedPackages), so the process lifecycle it sets up stays out of the other tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = ["androidx.lifecycle"])
class ApplicationTrackerTest {

    /** With consent, starting the app and leaving it are tracked after the 2 s wait; with the opt-out stored, coming back is not. */
    @Test
    fun appStartAndStopAreTrackedUnlessOptedOut() {
        // The system creates the manifest's providers when the process starts; the host leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.velrotor.reader.lifecycle-process")
        // Holds the activities that are started and not yet stopped; the callbacks below keep it
        // current, so leaving the app can stop exactly those.
        val started = mutableSetOf<Activity>()
        // Registered before the harness starts the app, so the launcher and any onboarding screen
        // are counted too.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { started.add(activity) }
            override fun onActivityStopped(activity: Activity) { started.remove(activity) }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // What the consent dialog does when the user agrees.
        AppPrefs.getInstance().setTrackingEnabled(true)
        TrackingUtilities.startTracking(null)
        // single() requires exactly one LocalTracker among the started trackers.
        val tracker = TrackingUtilities.getTrackers().filterIsInstance<LocalTracker>().single()

        var before = tracker.recentEvents
        val controller = AppHarness.start()
        assertEquals("application_start", newEvent(tracker, before))

        // Leaving the app: every started screen stops, the launcher's finished ones too (the host never stops them).
        before = tracker.recentEvents
        controller.pause().stop()
        // Iterates over a copy because each callActivityOnStop fires onActivityStopped, which
        // removes that activity from the set.
        started.toList().forEach { InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(it); callActivityOnStop(it) } }
        assertEquals("application_stop", newEvent(tracker, before))
        assertFalse(ApplicationTrackerHelper.getInstance().isActive)

        AppPrefs.getInstance().setTrackingEnabled(false)
        before = tracker.recentEvents
        controller.start().resume()
        // Coming back records nothing while the stored opt-out is in force.
        assertEquals(null, newEvent(tracker, before))
    }

    /** The name of the event tracked since [before], once the tracker's wait is over; null when none. */
    private fun newEvent(tracker: LocalTracker, before: List<String>): String? {
        // Advances the looper's clock by 3 s, past the 2 s wait, so that delayed tracking work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // A list equal to the snapshot means nothing was tracked. Otherwise the event name is the
        // last entry's text up to its first space, so an entry beginning with application_start
        // gives application_start.
        return tracker.recentEvents.takeIf { it != before }?.last()?.substringBefore(' ')
    }
}
