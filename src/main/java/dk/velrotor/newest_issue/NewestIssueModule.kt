/*
 * Shows one issue as a cover image with a date title, plus a horizontal list of either its section
 * front pages or a set of related issues. markLoadedSuspend reads the mode and the catalog ids,
 * then updateContent fetches provisionals and stores the first item in provisionalItem, sets
 * contentLoaded and calls show(). bindViewHolder draws from that shared state and draws nothing
 * until contentLoaded is true. createViewHolder inflates and styles the view once and caches it in
 * holder until the view is detached. Clicks on the cover, a section page or a related issue all
 * run through the single loadJob, so a new open is ignored while one is still running.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import java.util.Locale

import kotlin.math.min

/**
 * Acts as the module's listener for both of its adapters, so section and related clicks come back
 * here.
 */
class NewestIssueModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    private val databaseHelper: DatabaseHelper,
) : VLModule<NewestIssueViewHolder, NewestIssueModuleConfiguration>(), SectionFrontPageAdapter.SectionFrontPageListener, ProvisionalAdapter.ProvisionalListener {

    /**
     * Shared by every open action; the check `isActive != true` treats a null job the same as a
     * finished one.
     */
    private var loadJob: Job? = null
    /**
     * Filled either from the same response in newest mode or by a separate related request on
     * tablets.
     */
    private var relatedIssues: ProvisionalKt? = null
    /**
     * Becomes true only after a non-empty provisional response, and it is never set back to false,
     * so later failures keep the last content.
     */
    private var contentLoaded = false
    /**
     * Set in markLoadedSuspend: "related" sets only this flag, "newest" sets this and newestMode,
     * and any other mode leaves both false.
     */
    private var showRelated = false
    private var newestMode = false
    /**
     * Read once in markLoadedSuspend, so a later change of screen class does not switch layouts
     * until the module loads again.
     */
    private var tablet = false
    lateinit var userPreferences: UserPreferences
    /**
     * Lateinit, so reading it before updateContent succeeds throws; bindViewHolder guards this
     * with contentLoaded.
     */
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem

    /**
     * Null stops markLoadedSuspend before anything is fetched; updateContent relies on it being
     * set.
     */
    private var catalogIds: Array<String>? = null
    /**
     * Cached view holder, returned again by createViewHolder until onViewDetached clears it.
     */
    private var holder: NewestIssueViewHolder? = null
    override val viewType = 1

    /**
     * Lazy, so each adapter is built on first use and then reused across binds.
     */
    private val sectionAdapter: SectionFrontPageAdapter by lazy { SectionFrontPageAdapter(this) }
    private val relatedAdapter: ProvisionalAdapter by lazy { ProvisionalAdapter(this) }
    private val transformationDisplay = TransformationUnitDisplay()

    private val tag: String = NewestIssueModule::class.java.simpleName

    /**
     * Returns the configured leftMargin converted from dp to px; the view's current left margin is
     * not used.
     */
    private fun computeViewMargin(view: View): Int {
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        moduleConfiguration.leftMargin
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Setting the aspect ratio from the largest front page first lets the view take its final size
     * before the image arrives.
     */
    private fun loadCover(view: AspectImageView) {
        provisionalItem.largestFrontPage?.let {
            view.setAspectRatio(it.width, it.height)
        }

        // Issues dated today or tomorrow get high Glide priority so they load ahead of older
        // covers.
        val isTodayOrTomorrow =
            provisionalItem.publicationDate == DateHelper.today() || provisionalItem.publicationDate == DateHelper.tomorrow()
        Glide.with(view)
            .load(provisionalItem.coverImageUrl)
            .apply(
                RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(NewestIssueDrawableIds.firstDrawableId)
                    .priority(if (isTodayOrTomorrow) Priority.HIGH else Priority.NORMAL)
            )
            .transition(DrawableTransitionOptions().crossFade(400))
            .into(view)
    }

    /**
     * Glide target that places the loaded background drawable in the badge; clearing the load
     * leaves the drawable in place.
     */
    class ImageTarget(private val holder: NewestIssueViewHolder) : CustomTarget<Drawable>() {
        override fun onLoadCleared(drawable: Drawable?) {}

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            holder.badge?.setImageDrawable(resource)
        }
    }

    /**
     * Opens the current cover issue on the IO dispatcher, with the loader shown for the duration
     * of the open.
     */
    private fun openNewestIssue() {
        if (loadJob?.isActive != true) {
            loadJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(provisionalItem, dialogHelper!!)
                hideLoading()
            }
        }
    }

    /**
     * Applies the configured background color; a string that Color.parseColor rejects is logged
     * and the layout's own background stays.
     */
    private fun applyBackgroundColor(holder: NewestIssueViewHolder) {
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }
    }

    /**
     * A source that does not start with "http" is taken as a drawable resource name in the app
     * package; an http source is loaded with Glide into the badge. Any exception is logged and the
     * badge is left unchanged.
     */
    private fun loadBackgroundImage(holder: NewestIssueViewHolder) {
        if (moduleConfiguration.enableBackgroundImage) {
            try {
                val imageUrl = getImageUrl()
                if (!imageUrl?.startsWith("http")!!) {
                    val resources = ContextHolder.instance.appResources
                    val context: Context = holder.view.context
                    val imageId: Int = resources.getIdentifier(imageUrl, "drawable", context.packageName)
                    holder.badge?.setImageResource(imageId)
                } else if (!imageUrl.isNullOrEmpty()) {
                    Glide.with(holder.view.context).load(imageUrl).transition(DrawableTransitionOptions().crossFade(400)).into(ImageTarget(holder))
                }
            } catch (ignored: Exception) {
                Logging.error(tag, "Error on setting the background image into NewestIssueModule")
            }
        }
    }

    /**
     * Text size and font are applied to the given view only when it already has text. The font
     * comes from moduleTitleFont, the same setting used for the title. One catch covers every
     * step, so a bad color string stops here after the earlier steps have been applied.
     */
    private fun applySubtitle(context: Context, holder: NewestIssueViewHolder, view: TextView?) {
        try {
            if (view != null && !view.text.isNullOrEmpty()) {
                if (moduleConfiguration.moduleSubTitleSize != null) {
                    view.textSize = moduleConfiguration.moduleSubTitleSize!!.toFloat()
                }

                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, view)
                }
            }

            // A configured subtitle replaces the layout text and makes the subtitle visible.
            if (!moduleConfiguration.moduleSubTitle.isNullOrEmpty()) {
                holder.subtitle?.text = moduleConfiguration.moduleSubTitle
                holder.subtitle?.visibility = View.VISIBLE
            }

            if (!moduleConfiguration.moduleSubTitleColor.isNullOrEmpty()) {
                holder.subtitle?.setTextColor(Color.parseColor(moduleConfiguration.moduleSubTitleColor))
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom subtitle error in Newest Issue module")
        }
    }

    /**
     * Text size is in sp; on API 26 and up the title auto-sizes uniformly from 12 up to the
     * configured size in steps of 2, so for a size of 20 it can use 12, 14, 16, 18 or 20 sp.
     */
    private fun applyTitleStyle(holder: NewestIssueViewHolder) {
        holder.title?.let {
            if (!moduleConfiguration.moduleTitleColor.isNullOrEmpty()) {
                try {
                    it.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "Parsing color title error newestIssueModule module")
                }
            }
            moduleConfiguration.moduleTitleSize
            val titleSize = moduleConfiguration.moduleTitleSize
            it.textSize = titleSize.toFloat()

            if (Build.VERSION.SDK_INT >= 26) {
                it.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                it.setAutoSizeTextTypeUniformWithConfiguration(12, titleSize.toInt(), 2, 2)
            }

            if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                LocalFonts().applyLocalFont(holder.view.context, moduleConfiguration.moduleTitleFont!!, it)
            }
        }
    }

    /**
     * Runs only when the title already has text. Left margin comes from the configuration, top and
     * right margins are kept from the current layout params, and bottom margin comes from
     * marginBelowTitle converted to px. Any exception, including layout params that are not margin
     * params, is logged.
     */
    private fun applyTitleFontAndMargin(context: Context, view: TextView?) {
        try {
            if (view != null && !view.text.isNullOrEmpty()) {
                moduleConfiguration.moduleTitleSize
                view.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().applyLocalFont(
                        context,
                        moduleConfiguration.moduleTitleFont!!,
                        view
                    )
                }

                val defaultMargin = view.layoutParams as? ViewGroup.MarginLayoutParams
                val defaultTopMargin = defaultMargin?.topMargin ?: 0
                val defaultBottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin

                val marginConfig = moduleConfiguration.marginBelowTitle
                val calculatedBottomMargin =
                    transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)

                val params = view.layoutParams as ViewGroup.MarginLayoutParams

                val left = computeViewMargin(view)
                val top = defaultTopMargin
                val right = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                val bottom = calculatedBottomMargin

                // Reassigning layoutParams after setMargins makes the view lay out again with the
                // new margins.
                params.setMargins(left, top, right, bottom)
                view.layoutParams = params
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title font and margin module called $tag")
        }
    }

    /**
     * Applies moduleTitleColor to the title; a color string that cannot be parsed is logged and
     * the title keeps its color.
     */
    private fun applyTitleColor(view: TextView?) {
        try {
            view?.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    /**
     * Compares the spread version stored locally for this catalog with the item's. For example,
     * stored 2 and item 3 shows the divider and the string; stored 0 means nothing has been read
     * and hides the divider. With no stored catalog, nothing changes.
     */
    private fun updateSpreadBadge(holder: NewestIssueViewHolder) {
        val customerCatalog = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)
        if (customerCatalog != null) {
            val readPages = customerCatalog.spreadVersion
            val hasReadPages = readPages > 0
            val pagesMissed = readPages < provisionalItem.spreadVersion
            val userHasMissedPages = hasReadPages && pagesMissed
            if (userHasMissedPages) {
                holder.divider?.visibility = View.VISIBLE
                holder.pageNumber?.text = ContextHolder.instance.appResources.getString(NewestIssueStringIds.stringId)
            } else {
                holder.divider?.visibility = View.GONE
            }
        }
    }

    /**
     * Picks the tablet landscape, tablet portrait or phone source for the current screen; when
     * that choice is null the elvis falls back to backgroundImageSource.
     */
    private fun getImageUrl(): String? {
        return if (Screen.isTablet()) {
            if (Screen.isLandscape()) {
                moduleConfiguration.backgroundImageSourceTabletLandscape
            } else {
                moduleConfiguration.backgroundImageSourceTabletPortrait
            }
        } else {
            moduleConfiguration.backgroundImageSourcePhone
        } ?: moduleConfiguration.backgroundImageSource
    }

    /**
     * Dropping the cached holder makes the next createViewHolder inflate and style a fresh view.
     */
    override fun onViewDetached(holder: NewestIssueViewHolder) {
        this.holder = null
    }

    /**
     * Runs only for content already loaded and shown; it shows the refresh state and reloads on
     * the IO dispatcher, and updateContent stops the refresh.
     */
    override fun onRelease() {
        if (!isLoadedAndShown) return
        showRefreshing()
        fragmentLifecycleScope.launch(Dispatchers.IO) { updateContent() }
    }

    /**
     * Fades the thumbnail in over 500 ms; does nothing when no holder is attached.
     */
    override fun onImageLoaded() {
        holder?.thumbnail?.animate()?.alpha(1f)?.duration = 500
    }

    /**
     * Opens the clicked related issue, not provisionalItem.
     */
    override fun onItemClicked(position: Int, item: ProvisionalKt.ProvisionalItem) {
        if (loadJob?.isActive != true) {
            loadJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(item, dialogHelper!!)
                hideLoading()
            }
        }
    }

    /**
     * Opens the current issue at the clicked section's page number.
     */
    override fun onItemClicked(position: Int, item: ProvisionalSectionFrontPage) {
        if (loadJob?.isActive != true) {
            loadJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(provisionalItem, dialogHelper!!, item.pageNumber)
                hideLoading()
            }
        }
    }

    /**
     * Hides the module first and returns until content is loaded; updateContent calls show() once
     * it has an item.
     */
    override fun bindViewHolder(holder: NewestIssueViewHolder, position: Int) {
        hide()
        if (!contentLoaded) return

        holder.coverImage?.let {
            loadCover(it)
        }

        val date = provisionalItem.formattedPublicationDate

        // The title shows the issue's formatted publication date with its first letter capitalized
        // in the default locale.
        holder.title?.text = date.capitalize(Locale.getDefault())
        holder.coverImage?.setOnClickListener {
            openNewestIssue()
        }

        // Only an explicit true enables the badge; null and false both skip it.
        if (moduleConfiguration.enableNewBanner == true) updateSpreadBadge(holder)

        holder.recyclerView?.apply {
            setHasFixedSize(true)

            // Section mode lists front pages only when there are at least two. With
            // showFirstSection off, the first one is dropped, so 4 front pages give 3 entries;
            // with 0 or 1 the list is emptied.
            if (!showRelated) {
                adapter = sectionAdapter

                if (provisionalItem.frontPages.size > 1) {
                    if (moduleConfiguration.showFirstSection) {
                        sectionAdapter.submitList(provisionalItem.frontPages)
                    } else {
                        val subFrontPages =
                            provisionalItem.frontPages.subList(1, provisionalItem.frontPages.size)
                        sectionAdapter.submitList(subFrontPages)
                    }
                } else {
                    sectionAdapter.submitList(emptyList())
                }
            }

            val related = relatedIssues
            // In related mode the adapter is swapped only once relatedIssues exists, so a bind
            // before the related data arrives does not assign an adapter.
            if (showRelated && related != null) {
                adapter = relatedAdapter
                relatedAdapter.submitList(related.provisionalItems)
            }
        }

        // Only tablets with entries in either adapter show the thumbnail, subtitle and list;
        // phones always hide them. The thumbnail starts transparent and fades in over 500 ms.
        if (tablet && (relatedAdapter.itemCount > 0 || sectionAdapter.itemCount >= 1)) {
            holder.thumbnail?.invalidate()
            holder.thumbnail?.alpha = 0f
            holder.thumbnail?.visibility = View.VISIBLE
            holder.subtitle?.visibility = View.VISIBLE
            holder.recyclerView?.visibility = View.VISIBLE
            holder.thumbnail?.animate()?.alpha(1f)?.duration = 500
        } else {
            holder.thumbnail?.visibility = View.GONE
            holder.subtitle?.visibility = View.GONE
            holder.recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Styling runs once per inflation, so configuration changes show up only after the holder is
     * detached and inflated again.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NewestIssueViewHolder {
        if (holder != null) {
            return holder!!
        }
        return layoutInflater.inflate(NewestIssueLayoutIds.secondLayoutId, parent, false).let {
            holder = NewestIssueViewHolder(it)

            loadBackgroundImage(holder!!)
            applyBackgroundColor(holder!!)
            applyTitleStyle(holder!!)
            applySubtitle(it.context, holder!!, holder!!.subtitle)
            applyTitleFontAndMargin(it.context, holder!!.title)
            applyTitleColor(holder!!.title)

            holder!!
        }
    }

    override fun onViewAttached(holder: NewestIssueViewHolder) {
    }

    override fun hasStickyHeader(): Boolean {
        return true
    }

    override suspend fun markLoadedSuspend() {
        // Mode selection: both "related" and "newest" show the related list, but only "newest"
        // builds it from the main response.
        if (moduleConfiguration.mode == "related") {
            showRelated = true
            newestMode = false
        }

        if (moduleConfiguration.mode == "newest") {
            showRelated = true
            newestMode = true
        }

        tablet = Screen.isTablet()

        // Titles from the module configuration take precedence over the region's list of titles.
        catalogIds = if (moduleConfiguration.titles != null) {
            moduleConfiguration.titles?.toTypedArray()
        } else {
            regionItemConfiguration?.listOfTitles?.toTypedArray()
        }

        // With no catalog ids, the module never shows the loader or calls markLoaded and fetches
        // nothing.
        if (catalogIds == null) return
        // The loader stays visible until updateContent returns; on tablets in related mode the
        // separate related request can still be running after that.
        showLoading()
        markLoaded()
        updateContent()
        hideLoading()
    }

    /**
     * runCatching wraps only the provisionals request; everything after it runs in onSuccess or
     * onFailure. An empty or null item list stops refreshing and keeps whatever was shown before,
     * since onSuccess is inline and the return leaves updateContent.
     */
    suspend fun updateContent() {
        runCatching {
            kioskRepository.getProvisionals(catalogIds!!)
        }.onSuccess { provisionalResponse ->
            val items = provisionalResponse.provisionalItems
            if (items.isNullOrEmpty()) {
                stopRefreshing()
                return
            }
            // The first item becomes the cover issue used by every bind and click.
            provisionalItem = items.first()
            contentLoaded = true
            show()
            stopRefreshing()

            if (newestMode) {
                // Newest mode shows the following issues of the same response as related issues
                if (provisionalResponse.provisionalItems.size > 1) {
                    // Worked example: 6 items with limit 3 gives size = min(6, 4) = 4, so
                    // subList(1, 4) keeps items 1 to 3 and the count passed is 3. The first item
                    // is always left out because it is the issue shown as the cover. With exactly
                    // 2 items, size is 2 and the related list holds the second one.
                    val size = min(
                        provisionalResponse.provisionalItems.size,
                        moduleConfiguration.limit + 1
                    )
                    relatedIssues = ProvisionalKt(
                        provisionalResponse.generated,
                        provisionalResponse.date,
                        provisionalResponse.dateOffset,
                        provisionalResponse.dateDirection,
                        size - 1,
                        provisionalResponse.provisionalItems.subList(1, size)
                    )
                    show()
                    stopRefreshing()
                }
            } else if (tablet && showRelated) {
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    try {
                        relatedIssues = kioskRepository.getRelatedProvisionals(
                            catalogIds!!,
                            arrayOf(provisionalItem.payload),
                            moduleConfiguration.tags,
                            moduleConfiguration.matchTags,
                            moduleConfiguration.tagsCombinationMode,
                            moduleConfiguration.limit,
                            moduleConfiguration.dates
                        )
                        show()
                        stopRefreshing()
                    } catch (e: Exception) {
                        Logging.debug(this@NewestIssueModule, "** NewestIssueModule failed to load related issues")
                    }
                }
            }
        }
            .onFailure {
                Logging.debug(this, "** NewestIssueModule failed to updateContent")
                stopRefreshing()
            }
    }
}
