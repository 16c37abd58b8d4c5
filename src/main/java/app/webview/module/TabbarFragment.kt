/*
 * Shows a tab's page of modules. The VLModuleContainer base reads the module list and the tab's
 * configuration from the arguments that newInstance packs. It reaches the list, pull-to-refresh
 * and progress views only through the getters and the callback below. Those views exist only
 * between onCreateView and onDestroyView, so every access allows for null.
 */
package app.webview.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModuleContainer

/**
 * The "webview" tab: a page of the tab's modules. A tab that lists no modules shows the page at its
 * url as one VLModuleWebView, which then fills the page.
 */
class TabbarFragment : VLModuleContainer() {

    /**
     * Set from the inflated layout in onCreateView and null before it, so the getters can hand the
     * base class null.
     */
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun getRecyclerView(): RecyclerView? = recyclerView

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout? = swipeRefreshLayout

    /**
     * The base passes a View visibility constant; while there is no view the change is dropped.
     */
    override fun onLoadingIndicatorChanged(visibility: Int) {
        progressBar?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_module, container, false)
        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed; the getters then return
        // null again.
        recyclerView = null
        swipeRefreshLayout = null
    }

    companion object {
        /**
         * The keys are the ones VLModuleContainer reads back from the arguments.
         */
        fun newInstance(
            modules: List<ModuleItemConfiguration>?,
            tabbarItemConfiguration: TabbarItemConfiguration,
        ): TabbarFragment {
            // Only a null list falls back to the url; an empty list stays empty. With modules null
            // and a url set, the page is one webview module. With both null, the arguments carry
            // null.
            val pageModules = modules ?: tabbarItemConfiguration.url?.let { url ->
                listOf(WebviewModuleConfiguration(url = url).apply { type = "VLModuleWebView" })
            }
            val fragment = TabbarFragment()
            fragment.arguments = bundleOf(
                "configuration.key" to pageModules,
                "parent.configuration.key" to tabbarItemConfiguration,
            )
            return fragment
        }
    }
}
