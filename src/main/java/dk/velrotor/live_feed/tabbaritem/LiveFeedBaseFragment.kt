/*
 * Fills LiveFeedContentFragment's fields after the base fragment's own injection, and offers the
 * Screen object as device info.
 */
package dk.velrotor.live_feed.tabbaritem

import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.utils.Screen

/**
 * Base of the live feed tab's list pages: its injection also fills the fields of
 * LiveFeedContentFragment, and it tells the device class the list is laid out for.
 */
abstract class LiveFeedBaseFragment : BaseFragment() {

    override fun inject() {
        // The base injection runs first, and the content fragment injector runs after it.
        super.inject()
        // Only LiveFeedContentFragment extends this base; any other subclass fails the cast.
        (generatedComponent() as LiveFeedContentFragment_GeneratedInjector).inject(this as LiveFeedContentFragment)
    }

    /**
     * Returns the Screen object itself, the same instance on every call.
     */
    fun deviceInfo(): Screen = Screen
}
