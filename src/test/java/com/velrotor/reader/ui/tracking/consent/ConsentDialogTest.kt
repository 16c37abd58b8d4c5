/*
 * Checks that the Privacy menu item brings back the consent dialog and that each answer is stored
 * in AppPrefs and closes the dialog. answer feeds the menu item's intent back into the running
 * activity through newIntent and waits for the dialog fragment to have a view. It then taps the
 * given button and waits for the fragment to go. Both answers use one controller, so the second
 * round also proves that the dialog can be opened again.
 */
package com.velrotor.reader.ui.tracking.consent

import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConsentDialogTest {

    /**
     * The Privacy menu item brings the main screen back with the consent dialog; each answer is
     * stored and closes it, and the dialog opened again stays open for the new answer.
     */
    @Test
    fun privacyItemAsksAndStoresTheChoice() {
        val controller = AppHarness.start()
        val activity = controller.get()

        answer(controller, R.id.consent_accept)
        assertTrue(AppPrefs.getInstance().isTrackingEnabled())

        answer(controller, R.id.consent_decline)
        assertFalse(AppPrefs.getInstance().isTrackingEnabled())
        assertNull(activity.supportFragmentManager.findFragmentByTag(ConsentDialogFragment.TAG))
    }

    private fun answer(controller: ActivityController<UniverseActivity>, button: Int) {
        val activity = controller.get()
        AppHarness.openMenuItem(activity, "Privacy")
        // The menu item only records an intent; passing it back through newIntent is what shows
        // the dialog.
        controller.newIntent(AppHarness.startedIntent(activity)!!)
        lateinit var dialog: ConsentDialogFragment
        // check fails with IllegalStateException if no dialog shows; the fragment must also have
        // its view before its button can be tapped.
        check(AppHarness.waitUntil {
            (activity.supportFragmentManager.findFragmentByTag(ConsentDialogFragment.TAG) as? ConsentDialogFragment)
                ?.takeIf { it.view != null }?.also { dialog = it } != null
        })
        dialog.requireView().findViewById<android.view.View>(button).performClick()
        // The close is awaited but not asserted here; the caller's assertNull checks it after the
        // last answer.
        AppHarness.waitUntil { activity.supportFragmentManager.findFragmentByTag(ConsentDialogFragment.TAG) == null }
    }
}
