package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment

/**
 * Base of a fragment that fills a tab of the tab bar.
 */
abstract class TabBarItemFragment : Fragment()
