/*
 * Provides the base for a module that supplies one kind of RecyclerView row: subclasses create and
 * bind view holders for their viewType, while the base holds the configuration and fragment
 * handles that the container view model injects before use. Loading, refreshing and swipe-refresh
 * state go out through shared flows, and each emission is launched on the main dispatcher in
 * fragmentLifecycleScope, so that scope must be set before any of those calls. Visibility and
 * loaded flags are kept here. show and markLoaded report the change to the container through
 * notifyContainer, while hide and setLoaded do not.
 */
package com.velrotor.reader.base.modules

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class VLModule<ViewHolder : ModuleViewHolder, ModuleConfiguration : ModuleItemConfiguration> {
    var dialogHelper: DialogHelper? = null

    var container: VLModuleContainer? = null

    /**
     * lateinit, so reading isHiddenOnThisScreen or isLoadedAndShown, or calling
     * addLeftMarginDecoration, before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var moduleConfiguration: ModuleConfiguration

    var regionItemConfiguration: RegionItemConfiguration? = null

    var tabbarItemConfiguration: TabbarItemConfiguration? = null

    /**
     * Position hint that the container view model assigns in list order as 0, 10, 20 and so on.
     */
    var order = 0

    private var loaded = false

    private var visible = false

    /**
     * Carries View.VISIBLE or View.GONE rather than a boolean. With no replay or buffer, a value
     * emitted while nothing collects is dropped, so a late collector never sees an earlier state.
     */
    private val loadingMutable = MutableSharedFlow<Int>()
    val loadingState: SharedFlow<Int> = loadingMutable.asSharedFlow()


    private val refreshingMutable = MutableSharedFlow<Boolean>()
    val refreshing: SharedFlow<Boolean> = refreshingMutable.asSharedFlow()
    private val swipeRefreshMutable = MutableSharedFlow<Boolean>()
    val swipeRefreshEnabled: SharedFlow<Boolean> = swipeRefreshMutable.asSharedFlow()

    val isVisible
        get() = visible

    /** Whether the module has been marked loaded (see [markLoaded] and [setLoaded]). */
    val isLoaded
        get() = loaded

    /** The fragment's lifecycle scope, under the name some modules use. */
    val moduleScope: LifecycleCoroutineScope
        get() = fragmentLifecycleScope

    /**
     * Hidden when hideOnPhone is set on a non-tablet screen, or hideOnTablet is set on a tablet.
     * For example, hideOnPhone=true and hideOnTablet=false on a tablet gives false.
     */
    open val isHiddenOnThisScreen: Boolean
        get() {
            val isTabletScreen = Screen.isTablet()
            if (moduleConfiguration.hideOnPhone && !isTabletScreen) {
                return true
            } else if (moduleConfiguration.hideOnTablet
                && isTabletScreen
            ) {
                return true
            }
            return false
        }

    /**
     * A hidden module never counts as shown, even after markLoaded.
     */
    open val isLoadedAndShown: Boolean
        get() = if (isHiddenOnThisScreen) {
            false
        } else {
            loaded
        }

    /**
     * Both are lateinit and must be assigned before any loading, refreshing or swipe-refresh call,
     * since those launch in this scope.
     */
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    var childFragmentManager: FragmentManager? = null

    abstract val viewType: Int

    /**
     * Pads with leftMargin, converted from dp to px. A linear list gets the padding on its first
     * item only, and a grid gets it on every item in its first row. For example, with spanCount 3,
     * positions 0 to 2 get it. A leftMargin of 0 or less, or a RecyclerView without an adapter,
     * leaves offsets unchanged.
     */
    class LeftMarginItemDecoration(private val moduleConfiguration: ModuleItemConfiguration) :
        RecyclerView.ItemDecoration() {
        private val unitDisplay = TransformationUnitDisplay()
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val adapter = parent.adapter ?: return
            if (moduleConfiguration.leftMargin > 0) {
                val spacingInPixels = unitDisplay.dpToPx(moduleConfiguration.leftMargin)
                // GridLayoutManager extends LinearLayoutManager, so grids also pass this check,
                // but position 0 gets the same offset again from the grid branch below.
                if (parent.layoutManager is LinearLayoutManager && parent.getChildAdapterPosition(view) == 0
                ) {
                    outRect.left = spacingInPixels
                }
                if (parent.layoutManager is GridLayoutManager) {
                    adapter.itemCount
                    val gridlayoutmanager = parent.layoutManager as GridLayoutManager
                    val span = gridlayoutmanager.spanCount
                    if (parent.getChildAdapterPosition(view) < span) {
                        outRect.left = spacingInPixels
                    }
                }
            }
        }
    }

    abstract fun onViewAttached(holder: ViewHolder)
    abstract fun onViewDetached(holder: ViewHolder)
    /** Called on swipe-to-refresh; by default it refreshes through [onSwipeToRefresh]. */
    open fun onRelease() {
        onSwipeToRefresh()
    }

    open fun onSwipeToRefresh() {}
    open fun hasStickyHeader(): Boolean {
        return false
    }

    /**
     * This will be called often, so make sure that the work here is as minimal as possible.
     */
    abstract fun bindViewHolder(holder: ViewHolder, position: Int)
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder
    protected fun hideLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingMutable.emit(View.GONE)
        }
    }

    /**
     * Aliases for showLoading and hideLoading.
     */
    protected fun showProgress() = showLoading()

    protected fun hideProgress() = hideLoading()

    open fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    /**
     * Delegates to the open needsSwipeToRefresh, so an override of that method changes this call
     * too.
     */
    fun setSwipeRefreshEnabled(isEnabled: Boolean) = needsSwipeToRefresh(isEnabled)

    fun setRefreshing(isRefreshing: Boolean) {
        if (isRefreshing) showRefreshing() else stopRefreshing()
    }

    open fun needsSwipeToRefresh(isEnabled: Boolean) {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            swipeRefreshMutable.emit(isEnabled)
        }
    }

    protected fun showLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingMutable.emit(View.VISIBLE)
        }
    }

    protected fun showRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingMutable.emit(true)
        }
    }

    /**
     * Public, unlike showRefreshing, so code outside the module can end a refresh.
     */
    fun stopRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingMutable.emit(false)
        }

    }

    open fun notifyContainer() {
        // The cast is unchecked. Generic arguments are erased at runtime, so it cannot fail here.
        container?.onVisibilityChanged(this as VLModule<ModuleViewHolder, ModuleItemConfiguration>)
    }

    open fun addLeftMarginDecoration(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(LeftMarginItemDecoration(moduleConfiguration))
    }

    fun show() {
        visible = true
        notifyContainer()
    }

    /**
     * Unlike setLoaded, this also tells the container, so the container can react to the new
     * state.
     */
    open fun markLoaded() {
        loaded = true
        notifyContainer()
    }

    /** Sets the loaded flag without telling the container. */
    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Called by the container, off the main thread, to load the module; by default it runs
     * [initialize].
     */
    open suspend fun markLoadedSuspend() {
        // Default chain is markLoadedSuspend, then initialize, then markLoaded. An override that
        // does not call the next step leaves the module unloaded unless it marks itself.
        initialize()
    }

    /** Sets the module up; by default it only marks the module loaded. */
    open suspend fun initialize() {
        markLoaded()
    }

    /**
     * Does not call notifyContainer, so the container learns nothing until another show or
     * markLoaded.
     */
    fun hide() {
        visible = false
    }
}
