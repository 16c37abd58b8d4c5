/*
 * Turns the module configurations passed in the fragment arguments into a list of modules shown in
 * a RecyclerView, with an optional swipe-to-refresh layout that subclasses supply. onViewCreated
 * asks the view model to build the modules and hooks each module's loading, refreshing and
 * swipe-enable flows to this fragment. It then loads the modules one at a time on a background
 * dispatcher. Each module reports its visibility through onVisibilityChanged, which adds it to or
 * removes it from the adapter. The shared flags updatesSuppressed and visibleModuleCount hold back
 * those adapter changes until every module with a sticky header has been loaded and shown, or
 * until a short timer runs out.
 */
package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class VLModuleContainer  : BaseFragment() {
    /**
     * Created on first use and cast from the result of viewModelOf, so the same instance serves
     * onViewCreated, the refresh listener and updateAllVisibility.
     */
    private val moduleContainerViewModel: VLModuleContainerViewModel by lazy {
        viewModelOf(VLModuleContainerViewModel::class.java) as VLModuleContainerViewModel
    }
    private var moduleItemConfigurations: List<ModuleItemConfiguration>? = null
    private var regionItemConfiguration: RegionItemConfiguration? = null
    private var tabbarItemConfiguration: TabbarItemConfiguration? = null
    /**
     * Set only in onViewCreated. Calling onVisibilityChanged or updateAllVisibility earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var moduleAdapter: VLModuleAdapter
    /**
     * With the default null, onViewCreated attaches neither the layout manager nor the adapter
     * anywhere.
     */
    open fun getRecyclerView(): RecyclerView? = null

    /**
     * Called when a module's loading indicator changes. Does nothing by default.
     * @param visibility the new state of the loading indicator
     */
    open fun onLoadingIndicatorChanged(visibility: Int) {
    }

    /**
     * Sticky-header modules count down visibleModuleCount as they become loaded and shown. For
     * example, with two such modules the count goes 2 to 1, so the first module's change is
     * dropped; the second takes it to 0 and lifts the suppression, so its own change is applied.
     * While updates are suppressed, any other change is dropped here; updateAllVisibility later
     * rebuilds the whole list.
     */
    fun onVisibilityChanged(module : VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        if (module.hasStickyHeader() && module.isLoadedAndShown) {
            // Once every module with a sticky header is loaded and shown,
            // all module changes are allowed to come through.
            visibleModuleCount--
            if (visibleModuleCount == 0) {
                updatesSuppressed = false
            }
        }
        if (updatesSuppressed) {
            return
        }

        // Adapter changes are posted to the main thread because callers may run on a background
        // dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            if (module.isLoadedAndShown) {
                moduleAdapter.addModule(module)
            } else {
                moduleAdapter.removeModule(module)
            }
        }
    }

    open fun getSwipeRefreshLayout(): SwipeRefreshLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        moduleItemConfigurations = arguments?.getSerializable("configuration.key") as List<ModuleItemConfiguration>?
        if (arguments?.getSerializable("region_item.configuration.key") != null) {
            regionItemConfiguration = arguments?.getSerializable("region_item.configuration.key") as RegionItemConfiguration
        }
        if (arguments?.getSerializable("parent.configuration.key") != null) {
            tabbarItemConfiguration = arguments?.getSerializable("parent.configuration.key") as TabbarItemConfiguration
        }
        val recyclerView = getRecyclerView()
        val moduleLayoutManager = LinearLayoutManager(context)
        moduleAdapter = VLModuleAdapter()

        // A single configuration gets a horizontal list and is marked to fill the container. A
        // null, empty or multi-entry list gets a vertical list.
        when (moduleItemConfigurations?.size) {
            1 -> {
                moduleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
                moduleItemConfigurations?.get(0)?.fillContainer = true
            }
            else -> moduleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        }
        recyclerView?.layoutManager = moduleLayoutManager
        recyclerView?.adapter = moduleAdapter

        // Both the module list and the parent tabbar configuration must be present in the
        // arguments, or this line throws. The region configuration may be null.
        // The modules ask the user through the activity (mobile-data and new-version dialogs).
        moduleContainerViewModel.dialogHelper = activity as? DialogHelper
        moduleContainerViewModel.loadModules(moduleItemConfigurations!!, regionItemConfiguration, tabbarItemConfiguration!!, this)
        // Reset before the loop below, which turns suppression back on only if at least one module
        // has a sticky header.
        updatesSuppressed = false

        for (module in moduleContainerViewModel.listOfModules) {
            module.container = this
            listenForModuleLoadingIndicator(module)
            listenForRefreshingFromModule(module)
            listenForRefreshLayoutEnabled(module)
            if (module.hasStickyHeader()) {
                updatesSuppressed = true
                visibleModuleCount++
            }
            Logging.debug(this, "** module in list: {$module}")
        }
        // Load the modules one after another, 50 ms apart
        lifecycleScope.launch(Dispatchers.IO) {
            for (module in moduleContainerViewModel.listOfModules) {
                // markLoadedSuspend is awaited before the pause, so with three modules the third
                // starts loading at least 100 ms after the first.
                module.markLoadedSuspend()
                delay(50)
            }
        }
        if (updatesSuppressed) {
            // After a short delay, lift the suppression, refresh all module visibility and scroll to the top
            lifecycleScope.launch(Dispatchers.IO) {
                delay(50)
                // The timer lifts the suppression even if visibleModuleCount has not yet reached
                // zero.
                updatesSuppressed = false
                updateAllVisibility()
                withContext(Dispatchers.Main) {
                    recyclerView?.scrollToPosition(0)
                }
            }
        }

        val swipeRefreshLayout = getSwipeRefreshLayout()
        // Stays disabled until a module's swipeRefreshEnabled flow emits true.
        swipeRefreshLayout?.isEnabled = false
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshListener().also {
            it.swipeRefreshLayout = swipeRefreshLayout
            it.container = this
        })
    }

    /**
     * Both lateinit fields are set right after construction in onViewCreated, before the listener
     * can fire.
     */
    private class SwipeRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        lateinit var swipeRefreshLayout: SwipeRefreshLayout
        lateinit var container: VLModuleContainer

        override fun onRefresh() {
            // Releases every module, then clears the spinner after one second on the lifecycle
            // scope's main dispatcher.
            container.lifecycleScope.launch {
                for (module in container.moduleContainerViewModel.listOfModules) {
                    module.onRelease()
                }
                delay(1000)
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * The collection is tied to the fragment's lifecycleScope, so it runs until the fragment
     * itself is destroyed, not just its view.
     */
    private fun listenForModuleLoadingIndicator(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.loadingState.onEach {
            onLoadingIndicatorChanged(it)
        }.launchIn(lifecycleScope)
    }

    private fun listenForRefreshingFromModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // Mirror the module's refreshing state on the swipe refresh layout.
        module.refreshing.onEach { isRefreshing ->
            getSwipeRefreshLayout()?.isRefreshing = isRefreshing
        }.launchIn(lifecycleScope)
    }

    private fun listenForRefreshLayoutEnabled(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // Every module drives the same layout, so the most recent emission from any module decides
        // whether refresh is enabled.
        module.swipeRefreshEnabled.onEach { enabled ->
            getSwipeRefreshLayout()?.isEnabled = enabled
        }.launchIn(lifecycleScope)
    }

    /**
     * Starts as true, and onViewCreated resets it before deciding on suppression.
     */
    private var updatesSuppressed = true
    /**
     * Counts the sticky-header modules that have not yet reported being loaded and shown.
     */
    private var visibleModuleCount = 0
    /**
     * Does nothing while suppressed. Otherwise it walks every module on a background dispatcher
     * and switches to the main thread for each add or remove.
     */
    private fun updateAllVisibility() {
        if (updatesSuppressed) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            for (module in moduleContainerViewModel.listOfModules) {
                if (module.isLoadedAndShown) {
                    withContext(Dispatchers.Main) {
                        moduleAdapter.addModule(module)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        moduleAdapter.removeModule(module)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
