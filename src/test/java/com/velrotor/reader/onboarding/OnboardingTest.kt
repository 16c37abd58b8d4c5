/*
 * Runs the launcher without the harness's start, so onboarding is not skipped. On first start the
 * launcher opens OnboardingActivity, and its Next button moves through the pages, changing Back's
 * visibility and its own label. The last tap opens the main screen, after which a new launcher run
 * goes straight there. A second test checks the text colours of the three buttons against the
 * white page.
 */
package com.velrotor.reader.onboarding

import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.R
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OnboardingTest {

    /** First start: the launcher shows the pages; next walks them, done opens the main screen once and for all. */
    @Test
    fun firstStartShowsPagesUntilDone() {
        // Touching the server starts it and sets the app's base URL without starting the app.
        AppHarness.server
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        val previousButton = onboarding.findViewById<Button>(R.id.previousButton)
        val nextButton = onboarding.findViewById<Button>(R.id.nextButton)
        val slider = onboarding.findViewById<ViewPager>(R.id.slider)
        // The first page's state is set without a page change.
        assertEquals(View.INVISIBLE, previousButton.visibility)
        assertEquals("Next", nextButton.text.toString())

        nextButton.performClick()
        AppHarness.idle()
        // One Next tap moves from page 0 to page 1, which shows Back.
        assertEquals(1, slider.currentItem)
        assertEquals(View.VISIBLE, previousButton.visibility)
        nextButton.performClick()
        AppHarness.idle()
        // Two Next taps reach the last page, index 2, whose button reads Get started.
        assertEquals("Get started", nextButton.text.toString())

        nextButton.performClick()
        // Finishing happens within the click, so no idle is needed.
        assertTrue(onboarding.isFinishing)
        assertEquals(UniverseActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)

        // Seen: the next start goes straight to the main screen.
        val again = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // This run relies on the finished onboarding being remembered across launcher runs.
        assertEquals(UniverseActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    /** First start: Skip, Back and Next are not drawn white on the white page. */
    @Test
    fun firstStartButtonsShowOnThePage() {
        AppHarness.server
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        for (id in listOf(R.id.skipButton, R.id.previousButton, R.id.nextButton)) {
            // Only pure white fails this check; a near-white colour would pass.
            assertNotEquals(Color.WHITE, onboarding.findViewById<Button>(id).currentTextColor)
        }
    }
}
