/*
 * Loads the first provisional item for the configured titles, fetches its teasers and turns them
 * into a row list for a nested RecyclerView. markLoadedSuspend shows the loading state and calls
 * updateContent, which fills provisionals, provisional and teasers, then builds the position list
 * and a CategoryAdapter and notifies the container. createViewHolder and bindViewHolder set up the
 * nested list and hand it that adapter, so bindViewHolder shows nothing until updateContent has
 * run. Selecting a teaser or opening the catalog goes through OpenCatalogHelper, with the loading
 * state shown around the call.
 */
package dk.velrotor.mobile_edition

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.network.repository.extractCategories
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

open class MobileEditionModule(
    private val openCatalogHelper: OpenCatalogHelper,
    internal val kioskRepository: KioskRepository,
    internal val teaserRepository: TeaserRepository
) : VLModule<MobileEditionHolder, MobileEditionModuleConfiguration>() {

    /**
     * Set in createViewHolder; scrollToCategory reads it, so scrolling must not happen before a
     * view holder exists.
     */
    private lateinit var holder: MobileEditionHolder
    /**
     * Set by updateContent from the provisional's customer and catalog; buildPositionList and
     * addTeaserItem read it, so they must run after that fetch.
     */
    protected lateinit var teasers: List<Teaser>
    /**
     * Assigned only inside buildPositionList, from the categories extracted from the teasers.
     */
    protected lateinit var categories: List<String>
    /**
     * Kept so openCatalog can skip a new launch while an earlier one is still active.
     */
    private var catalogJob: Job? = null
    lateinit var provisionals: ProvisionalKt
    lateinit var provisional: ProvisionalItem
    var adapter: CategoryAdapter? = null
    var hasProvisionalItems: Boolean = false
    override val viewType = 15

    /**
     * A hidden module never reports itself loaded; otherwise it counts as loaded once
     * updateContent has found provisional items.
     */
    override val isLoadedAndShown: Boolean
        get() = when {
            isHiddenOnThisScreen -> false
            else -> hasProvisionalItems
        }

    /**
     * Appends one row for teasers[startIndex] and returns the next index, startIndex + 1; a teaser
     * with neither an image nor a video URL gets the text row type, any other teaser the media
     * type.
     */
    protected open fun addTeaserItem(startIndex: Int, positions: MutableList<ListPosition>): Int {
        var li = startIndex
        val teaser = teasers[li]
        val type = if (teaser.imageUrl == null && teaser.videoUrl == null)
            CategoryAdapter.types.textTeaserType
        else
            CategoryAdapter.types.mediaTeaserType

        positions += ListPosition(
            type = type,
            sIndex = li
        )
        li++
        return li
    }

    override fun bindViewHolder(holder: MobileEditionHolder, index: Int) {
        holder.recyclerView.adapter = adapter

        // An unparsable color string is logged and the list keeps its current background.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.recyclerView.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "Parsing color error mobile edition module")
            }
        }
    }

    /**
     * Starts with one top-story header row, then adds one category row per extracted category,
     * with isSingleCategory set when there is exactly one; three categories give four rows, the
     * header followed by sIndex 0, 1 and 2.
     */
    protected open fun buildPositionList(): MutableList<ListPosition> {
        val categoryItemPositions: MutableList<ListPosition> = mutableListOf<ListPosition>()
        val sortedCategories = extractCategories(teasers)
        categories = sortedCategories
        val categoryCount = sortedCategories.size
        var sIndex = 0
        when  {
            provisional.topStory != null -> {
                // Landscape when the width exceeds 1.2 times the height: 1300x1000 gives 1300 >
                // 1200 and is landscape, while 1100x1000 is portrait.
                if (provisional.topStory!!.imageWidth > provisional.topStory!!.imageHeight * 1.2f) {
                    categoryItemPositions += ListPosition(
                        type = CategoryAdapter.types.landscapeTopStoryType
                    )
                } else {
                    categoryItemPositions += ListPosition(
                        type = CategoryAdapter.types.portraitTopStoryType
                    )
                }
            }
            else -> // no top story
                categoryItemPositions += ListPosition(
                    type = CategoryAdapter.types.noTopStoryType,
                    sIndex = -1,
                    isSingleCategory = false
                )
        }
        while (sIndex < categoryCount) {
            if (sIndex < categoryCount) {
                categoryItemPositions += ListPosition(
                    type = CategoryAdapter.types.categoryType,
                    sIndex = sIndex,
                    isSingleCategory = categories.size == 1
                )
                sIndex++
            } else {
                sIndex = this@MobileEditionModule.addTeaserItem(sIndex, categoryItemPositions)
            }
        }
        return categoryItemPositions
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): MobileEditionHolder {
        val view = layoutInflater.inflate(R.layout.mobile_edition_module, parent, false)
        this.holder = MobileEditionHolder(view)
        this.holder.recyclerView.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            addLeftMarginDecoration(this)
        }
        return this.holder
    }

    fun getProvisionalItem(): ProvisionalItem = provisional

    fun onTeaserItemSelected(item: Teaser) {
        // dialogHelper must be set before a teaser is tapped, or the !! throws; loading is shown
        // while the helper opens the catalog at the teaser's articleId.
        moduleScope.launch {
            setLoading(true)
            openCatalogHelper.openProvisionalOrDownload(
                provisionalItem = getProvisionalItem(),
                dialogHelper = dialogHelper!!,
                articleRefID = item.articleId
            )
            setLoading(false)
        }
    }

    fun openCatalog() {
        // Launches only when no job exists or the last one has finished, so repeated taps while
        // opening do not start a second open.
        if (catalogJob == null || catalogJob?.isActive != true) {
            catalogJob = moduleScope.launch(Dispatchers.IO) {
                setLoading(true)
                openCatalogHelper.openProvisionalOrDownload(
                    provisionalItem = getProvisionalItem(),
                    dialogHelper = dialogHelper!!)
                setLoading(false)
            }
        }
    }

    open fun scrollToCategory(category: String) {
        val adapter = adapter!!
        // A negative index means the category was not found and is ignored; the adapter must
        // already have been built by updateContent.
        val index = adapter.getCategoryPosition(category)
        if (index > -1) {
            val layoutManager = holder.recyclerView.layoutManager
            layoutManager?.scrollToPosition(index)
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            super.showLoading()
        } else {
            super.hideLoading()
        }
    }

    /**
     * Shows the loading state before fetching; updateContent hides it again after the provisional
     * fetch succeeds or fails.
     */
    override suspend fun markLoadedSuspend() {
        ContextHolder.instance.resourceProvider.getColor(CoverImageHolder.color)
        setLoading(true)
        updateContent()
    }

    override fun onViewAttached(holder: MobileEditionHolder) {
        //not used
    }

    override fun onViewDetached(holder: MobileEditionHolder) {
        //not used
    }

    open suspend fun updateContent() {
        // Module-level titles take precedence and region titles are the fallback; with neither,
        // the module logs an error and stays empty.
        val titles = if (moduleConfiguration.titles != null) {
            moduleConfiguration.titles?.toTypedArray()
        } else {
            this.regionItemConfiguration?.listOfTitles?.toTypedArray()
        }
        if (titles != null) {
            try {
                provisionals = kioskRepository.getProvisionals(
                    titles = titles
                )
            } catch (e: Throwable) {
                setLoading(false)
                return
            }

            // Takes the first provisional item; with none there is nothing to show.
            if (this.provisionals.provisionalItems.isEmpty()) {
                setLoading(false)
                return
            }
            this.provisional = this.provisionals.provisionalItems[0]
            teasers = teaserRepository.getTeasers(provisional.customer, provisional.catalog)
            hasProvisionalItems = provisionals.provisionalItems.size > 0

            // buildPositionList() is evaluated before the categories argument and is what assigns
            // categories, so reordering these arguments would read the lateinit property before it
            // is set.
            adapter = CategoryAdapter(
                provisional,
                buildPositionList(),
                this,
                categories,
                teasers,
                OnListCollapsedListener { category -> scrollToCategory(category) }
            )
            adapter?.notifyDataSetChanged()
            notifyContainer()
        } else {
            Logging.error(this, "MobileEditionModule failed to setup with this configuration: $moduleConfiguration")
            return
        }
        setLoading(false)
    }
}
