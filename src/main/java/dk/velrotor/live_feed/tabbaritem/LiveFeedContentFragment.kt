/*
 * Shows one tab's live feed items, taken from the fragment arguments, in a RecyclerView and opens
 * an item when it is tapped. newInstance puts the "items" argument in place, and onCreateView
 * reads it. onItemClick then searches those loaded items to build the same-category selection it
 * hands to LiveFeedHelper.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class LiveFeedContentFragment : LiveFeedBaseFragment(), LiveFeedAdapter.OnItemClickListener {
    private var items: List<FullRSS> = listOf()
    private lateinit var liveFeedHelper: LiveFeedHelper
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    @Inject
    lateinit var navigator: Navigator

    private val selectedItems: MutableList<FullRSS> = mutableListOf()

    companion object {
        fun newInstance(rssItems: ArrayList<FullRSS>): LiveFeedContentFragment {
            val args = Bundle().apply {
                putParcelableArrayList("items", rssItems)
            }
            return LiveFeedContentFragment().apply {
                arguments = args
            }
        }
    }
    /**
     * Gathers every loaded item in the clicked item's category. These items are passed along as
     * the selection for opening the clicked one, at its place among them.
     */
    override fun onItemClick(position: Int, item: FullRSS) {
        selectedItems.clear()
        if (items.isNotEmpty()) {
            for (i in items) {
                // For example, with categories A, B, A and a tap on the third item, the selection
                // holds the first and third items. The clicked item's index among them is then 1.
                if (i.category == item.category) {
                    selectedItems.add(i)
                }
            }
        }

        // A new helper is built on each click from the injected authenticateManager, so injection
        // must have happened before any click arrives.
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)

        // When enabled, the item is validated asynchronously before it is opened
        if (ContextHolder.getInstance().getAppResources().getBoolean(R.bool.validate_live_feed_items)) {
            // The validation runs in the fragment's lifecycle scope, so it is cancelled if that
            // lifecycle is destroyed before it finishes.
            lifecycleScope.launch {
                liveFeedHelper.validateLiveFeedItem(item, selectedItems.indexOf(item), false, "RSS Menu", selectedItems)
            }
        } else {
            // This path opens the item directly, passing the same index and selection as the
            // validated path.
            liveFeedHelper.openItem(item = item, position = selectedItems.indexOf(item), allowRssUrl = false, shouldValidate = false, trackingSource = "RSS Menu", items = selectedItems)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_live_feed_content, container, false)
        val recyclerView: RecyclerView? = view.findViewById(R.id.live_feed_recycler_view)
        // Without the "items" argument, which newInstance supplies, the non-null assertion here
        // throws.
        items = arguments!!.getParcelableArrayList<FullRSS>("items") as List<FullRSS>
        val adapter = LiveFeedAdapter(this)
        recyclerView?.adapter = adapter

        // Tablets get a two-column staggered grid, while other devices get a single vertical list.
        if(deviceInfo().isTablet()){
            recyclerView?.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        } else{
            recyclerView?.layoutManager = LinearLayoutManager(context)
        }

        // The adapter receives the same list that onItemClick later searches for matching
        // categories.
        adapter.submitList(items)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
