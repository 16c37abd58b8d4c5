/*
 * Hosts one page of news modules as a HiltModuleContainer. newInstance packs the module list, the
 * parent tab bar item and the optional region into the arguments. onCreateView keeps the progress
 * bar, list and swipe-refresh views, and the overridden getters and onLoadingIndicatorChanged pass
 * them on to the inherited container behaviour. These references are set only between onCreateView
 * and onDestroyView.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class NewsModuleFragment : HiltModuleContainer() {

    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    companion object NewsModuleFragmentCompanion {
        fun newInstance(
            configuration: List<ModuleItemConfiguration>?,
            regionItemConfiguration: RegionItemConfiguration?,
            parentConfiguration: TabbarItemConfiguration,
        ): NewsModuleFragment {
            val fragment = NewsModuleFragment()

            val args = bundleOf(
                "configuration.key" to configuration,
                "parent.configuration.key" to parentConfiguration,
                "region_item.configuration.key" to regionItemConfiguration,
            )

            fragment.arguments = args

            return fragment
        }
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return swipeRefreshLayout
    }

    /**
     * Takes a View visibility constant such as View.GONE, and does nothing while no progress bar
     * is bound.
     */
    override fun onLoadingIndicatorChanged(loadingIndicatorVisibility: Int) {
        progressBar?.visibility = loadingIndicatorVisibility
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.moduleFragment, container, false)
        progressBar = view.findViewById<View>(ViewIds.progressBar) as? ProgressBar
        // The !! throws if the layout has no RecyclerView under this id, so a wrong layout fails
        // while the view is being created.
        recyclerView = (view.findViewById<View>(ViewIds.recyclerView) as? RecyclerView)!!
        recyclerView?.setHasFixedSize(true)
        swipeRefreshLayout = (view.findViewById<View>(ViewIds.swipeRefreshLayout) as? SwipeRefreshLayout)!!
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so clearing these drops the
        // destroyed hierarchy. The getters return null until the next onCreateView.
        recyclerView = null
        swipeRefreshLayout = null
    }

}
