/*
 * Shows a live feed as swipeable pages, with a tab strip only when there is more than one page.
 * onCreateView reads the feed URL from the arguments and gets a LiveFeedViewModel scoped to this
 * fragment. It collects that model's item flow on a background dispatcher, then switches to the
 * main thread to fill the pager adapter and show or hide the tabs. The URL has to be supplied
 * through newInstance, or nothing is loaded.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class LiveFeedFragment : TabBarItemFragment() {

    private lateinit var viewPager: ViewPager
    /**
     * Nullable and reached only through safe calls, because the collecting coroutine reads it
     * after onCreateView returns.
     */
    private var pagerAdapter: LiveFeedPagerAdapter? = null
    private lateinit var liveFeedViewModel: LiveFeedViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rssLayout = inflater.inflate(LiveFeedLayout.fragment_live_feed, container, false)
        val progressBar = rssLayout.findViewById<ProgressBar>(LiveFeedIds.live_feed_progress_bar)
        val tabLayout = rssLayout.findViewById<TabLayout>(LiveFeedIds.live_feed_tab_layout)
        viewPager = rssLayout.findViewById(LiveFeedIds.live_feed_view_pager)

        // The pages belong to this tab, so they live in its own fragment manager.
        pagerAdapter = LiveFeedPagerAdapter(childFragmentManager)
        // The key must match the one that newInstance writes. If it is missing, the coroutine
        // below ends at once.
        val rssFeedUrl = arguments?.getString("com.velrotor.reader.url.livefeed")

        progressBar.visibility = View.VISIBLE
        viewPager.adapter = pagerAdapter
        liveFeedViewModel = ViewModelProvider(this).get(LiveFeedViewModel::class.java)

        // Collection runs off the main thread, and every view change is wrapped in
        // withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.Default) {
            liveFeedViewModel.getRssItems(rssFeedUrl ?: return@launch).collect {
                // Only a non-empty list hides the progress bar and fills the adapter.
                if (it.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        pagerAdapter?.setFeeds(it)
                        pagerAdapter?.apply {
                            // For example, two feeds give count 2, so the tabs are shown and
                            // linked to the pager. A single feed gives count 1, so the tab strip
                            // is hidden.
                            if (count > 1) {
                                tabLayout.visibility = View.VISIBLE
                                tabLayout.setupWithViewPager(viewPager)
                            } else {
                                requireView().findViewById<AppBarLayout>(LiveFeedIds.live_feed_app_bar)
                                    .invalidate()
                                tabLayout.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        requireView().findViewById<AppBarLayout>(LiveFeedIds.live_feed_app_bar)
                            .invalidate()
                        tabLayout.visibility = View.GONE
                    }
                }
            }
        }

        return rssLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores feedUrl under the key that onCreateView reads.
         */
        fun newInstance(feedUrl: String) = LiveFeedFragment().apply {
            arguments = bundleOf("com.velrotor.reader.url.livefeed" to feedUrl)
        }
    }
}
