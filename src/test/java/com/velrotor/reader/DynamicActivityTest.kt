package com.velrotor.reader

import com.velrotor.reader.testing.AppHarness
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DynamicActivityTest {

    /** Nothing in the app opens this screen: it starts through its Hilt base, injected, with its view model from the assisted factory. */
    @Test
    fun startsInjectedWithItsViewModel() {
        AppHarness.start()
        val activity = Robolectric.buildActivity(DynamicActivity::class.java).setup().get()
        assertNotNull(activity.navigator)
        assertNotNull(activity.viewModel.audioPlayerManager)
    }
}
