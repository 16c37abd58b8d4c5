/*
 * Shows a horizontal carousel of article teasers, with narrated-article audio, for the catalog
 * found from the configured titles. markLoadedSuspend makes a fresh adapter and calls loadTeasers.
 * On an IO coroutine that looks up the provisional item, fetches teasers and narrations, filters
 * them by the exclude flags, submits them to the adapter and notifies the container. onRelease
 * reruns the same load for a refresh. bindViewHolder styles the title and wires the subtitle, and
 * it unwraps provisionalItem, so it relies on a load having set it. hasItems, written by the
 * loader, drives isLoadedAndShown.
 */
package dk.velrotor.article_teaser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as its own adapter listener, so clicks on teaser and narration cards come back to
 * onTeaserClicked and onNarratedArticleClicked.
 */
class ArticleTeaserModule(
        private val audioPlayerManager: AudioPlayerManager,
        private val teaserRepository: TeaserRepository,
        private val kioskRepository: KioskRepository,
        private val openCatalogHelper: OpenCatalogHelper,
        private val audioRepository: AudioRepository) : VLModule<ArticleTeaserViewHolder, ArticleTeaserModuleConfiguration>(), ArticleTeaserAdapter.ArticleTeaserListener
{

    override val viewType = 5
    private val tag = ArticleTeaserModule::class.java.simpleName
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleItem = CheckModuleTitle()
    // Set by loadTeasers from the first provisional result. bindViewHolder and onTeaserClicked
    // unwrap it with !!, so both need a load that got this far.
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    private var adapter: ArticleTeaserAdapter? = null
    // Written only inside loadTeasers and read through isLoadedAndShown.
    private var hasItems = false
    // Filled by loadTeasers and read again by the exclude filtering and by playAllAudio, which
    // plays whatever the last load collected.
    private val narratedArticles: ArrayList<NarratedArticle> = arrayListOf()
    // The teasers that survived the exclude flags in the last load; a copy of it is what the
    // adapter shows.
    private val teaserItems: ArrayList<ArticleTeaserAdapter.ArticleTeaserItem> = arrayListOf()

    @SuppressLint("CheckResult")
    private fun loadTeasers() {

        // Titles from the module configuration win; the region's list of titles is used only when
        // the module has none.
        val configListTitles: Array<String>? = if (moduleConfiguration.titles != null) {
            moduleConfiguration.titles?.toTypedArray()
        } else {
            regionItemConfiguration?.listOfTitles?.toTypedArray()
        }

        // With no titles from either source the module returns before any coroutine starts, so
        // nothing is fetched.
        if (configListTitles == null) {
            Logging.debug(this, "ArticleTeaserModule failed to setup with this configuration: $moduleConfiguration")
            return
        }

        fragmentLifecycleScope.launch(Dispatchers.IO) {
            // Any failure to get the provisional result stops the refresh indicator and abandons
            // this load.
            val provisional = try {
                kioskRepository.getProvisional(configListTitles)
            } catch (t: Throwable) {
                stopRefreshing()
                return@launch
            }
            if (provisional.provisionalItems.isNullOrEmpty()) {
                stopRefreshing()
                return@launch
            }
            // Only the first provisional item is used; any later items are ignored.
            provisionalItem = provisional.provisionalItems.first()
            if (provisionalItem == null) return@launch
            val catalog = provisionalItem?.catalog
            val customer = provisionalItem?.customer
            if (customer == null || catalog == null) return@launch
            val allTeasers = teaserRepository.getTeasers(customer, catalog)

            // Teasers whose isDisplayable is false are dropped before any counting, so they never
            // show and never match a narration.
            val teaserList = allTeasers.filter { it.isDisplayable }.map {
                ArticleTeaserAdapter.ArticleTeaserItem(it)
            }

            // Reset before the work so a refresh that finds no displayable teasers reports the
            // module as empty. It becomes true again only after narrations or teaser items are
            // handed to the adapter. A refresh starts both lists over.
            hasItems = false
            narratedArticles.clear()
            teaserItems.clear()
            // With nothing displayable the container is told right away while hasItems is still
            // false, so the module reports itself as empty.
            if (teaserList.isEmpty()) {
                notifyContainer()
                return@launch
            }

            // The refresh indicator stops here, before narrations are fetched, since teasers are
            // known to exist.
            stopRefreshing()

            // Narrations are optional. Only Error subclasses are caught here, and a caught one
            // leaves the narration list as far as it got.
            try {
                val allNarratedArticles = audioRepository.getNarratedArticles(customer, catalog)

                // Each narrated article is added once per teaser sharing its headline, so a
                // headline used by two teasers puts that narration in the list twice.
                allNarratedArticles.forEach { narratedArticle ->
                    teaserList.forEach {
                        if (narratedArticle.headline == it.headline) {
                            narratedArticles.add(narratedArticle)
                        }
                    }
                }

                if (narratedArticles.isNotEmpty()) {
                    adapter?.setNarratedArticles(narratedArticles.toList())
                    hasItems = true
                }

            } catch (error: Error) {
            }

            // excludeNarratedArticles is checked first, so it wins when both flags are set. For
            // teasers A and B with a narration only for A: excludeNarratedArticles keeps [B],
            // excludeNonNarratedArticles keeps [A], and neither flag keeps [A, B].
            teaserList.forEach {
                if (moduleConfiguration.excludeNarratedArticles) {
                    val narrationExists = narratedArticles.any { narratedArticle ->
                        narratedArticle.headline == it.headline
                    }
                    if (!narrationExists) {
                        teaserItems.add(it)
                    }
                } else if (moduleConfiguration.excludeNonNarratedArticles) {
                    // This check only stops a later teaser whose headline is already taken. The
                    // inner loop adds the current teaser once per matching entry in
                    // narratedArticles.
                    val teaserAlreadyExists = teaserItems.any { teaserItem ->
                        it.headline == teaserItem.headline
                    }
                    if (!teaserAlreadyExists) {
                        narratedArticles.forEach { narratedArticle ->
                            if (it.headline == narratedArticle.headline) {
                                teaserItems.add(it)
                            }
                        }
                    }
                } else {
                    teaserItems.add(it)
                }
            }

            // The adapter gets a copy: handed the same list again, its differ would see no change.
            if (teaserItems.isNotEmpty()) {
                adapter?.submitList(teaserItems.toList())
                hasItems = true
            }

            // Called after both submits, so the container sees the final hasItems.
            notifyContainer()
        }
    }

    // Runs only when the title has text. Size is set in scaled pixels from moduleTitleSize. The
    // left margin comes from the configured leftMargin and the bottom from marginBelowTitle, while
    // the top and right keep the view's current values.
    private fun applyTitleStyle(context: Context, moduleAndSpecialTitle: TextView?) {
        try {
            if (moduleAndSpecialTitle != null && !moduleAndSpecialTitle.text.isNullOrEmpty()) {
                //Setup size
                val configuredSize = moduleConfiguration.moduleTitleSize
                moduleAndSpecialTitle.setTextSize(configuredSize.toFloat())
                // Setup custom font
                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, moduleAndSpecialTitle)
                }
                var topMargin = (moduleAndSpecialTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val bottomMargin = transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                // A hard cast: layout params without margins throw, and the catch below logs it
                // and leaves the rest unstyled.
                val value = moduleAndSpecialTitle.layoutParams as ViewGroup.MarginLayoutParams
                val left = getItemSpacing(moduleAndSpecialTitle)
                val right = (moduleAndSpecialTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                value.setMargins(left, topMargin, right, bottomMargin)
                moduleAndSpecialTitle.layoutParams = value
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error article teaser module")
        }
    }

    // Color.parseColor throws on a malformed or null color string; that is logged and the title
    // keeps its current color.
    private fun applyTitleColor(moduleAndSpecialTitle: TextView?) {
        try {
            if (moduleAndSpecialTitle != null) {
                moduleAndSpecialTitle.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    // Only the top margin changes, to marginAboveTitle in pixels; left, right and bottom keep
    // their current values.
    private fun applyTitleMargins(constraintLayout: View) {
        try {
            val topMargin = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            // Only NumberFormatException is caught here, so a failure of this cast is not handled
            // by this method.
            val value = constraintLayout.layoutParams as ViewGroup.MarginLayoutParams
            val left = (constraintLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val right = (constraintLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin = (constraintLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            value.setMargins(left, topMargin, right, bottomMargin)
            constraintLayout.layoutParams = value
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error article teaser module")
        }
    }

    // Returns the configured leftMargin converted from dp to pixels. It is the same value
    // createViewHolder hands to the snap helper, so the title lines up with the first card.
    private fun getItemSpacing(view: View): Int {
        val width = transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
        return width
    }

    // Opens the provisional catalog at the clicked teaser's article id, with the loading indicator
    // around the suspending call.
    override fun onTeaserClicked(position: Int, item: Teaser) {
        fragmentLifecycleScope.launch {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(provisionalItem!!, dialogHelper!!, articleRefID = item.articleId)
            hideLoading()
        }
    }

    // Plays the whole narration list from the last load, in the order it was collected, off the
    // main thread.
    private fun playAllAudio() {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.playArticles(narratedArticles, AudioTrackingSource.ArticleView, dialogHelper)
        }
    }

    override fun onNarratedArticleClicked(narratedArticle: NarratedArticle) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            audioPlayerManager.playArticle(narratedArticle, AudioTrackingSource.ArticleView, dialogHelper, true)
        }
    }

    // A module hidden on this screen never counts as loaded and shown, whatever the last load
    // found.
    override val isLoadedAndShown: Boolean
        get() = if (isHiddenOnThisScreen) {
            false
        } else {
            hasItems
        }

    override fun onViewAttached(holder: ArticleTeaserViewHolder) {

    }

    override fun onViewDetached(holder: ArticleTeaserViewHolder) {

    }

    // A refresh shows the indicator and reloads into the current adapter; loadTeasers stops the
    // indicator on most of its exit paths.
    override fun onRelease() {
        showRefreshing()
        Logging.debug(this, "show refresh article teaser")
        loadTeasers()
    }

    // A sticky header is used only when the titles did not come from the module configuration.
    override fun hasStickyHeader(): Boolean {
        return moduleConfiguration.titles == null
    }


    override fun bindViewHolder(holder: ArticleTeaserViewHolder, position: Int) {
        holder.provisionalItem = provisionalItem!!
        val recyclerView = holder.recyclerView
        recyclerView.adapter = adapter

        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.constraintLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "parsing color error ArticleTeaserModule module")
            }
        }

        // The text is set before applyTitleStyle runs, because that method skips a title with
        // empty text.
        holder.titleView.text = moduleConfiguration.moduleTitle
        checkModuleItem.applyTitle(moduleConfiguration.moduleTitle, holder.titleView)

        applyTitleStyle(holder.view.context, holder.titleView)
        applyTitleMargins(holder.constraintLayout)
        applyTitleColor(holder.titleView)

        // The subtitle has three states. With excludeNonNarratedArticles it plays all narrations.
        // Otherwise a non-empty adapter makes it open the catalog. With no items, both the title
        // and the subtitle are hidden.
        if (moduleConfiguration.excludeNonNarratedArticles) {
            holder.subtitleView.text = ContextHolder.instance.appResources.getString(ArticleTeaserResIdsJ.thirdResourceId)
            holder.subtitleView.setOnClickListener {
                playAllAudio()
            }
        } else if (adapter?.itemCount ?: 0 > 0) {
            holder.subtitleView.text = ContextHolder.instance.appResources.getString(ArticleTeaserResIdsJ.fourthResourceId)
            holder.subtitleView.setOnClickListener {
                fragmentLifecycleScope.launch {
                    showLoading()
                    // Uses the provisional item stored on the holder at bind time, not the
                    // module's current one.
                    openCatalogHelper.openProvisionalOrDownload(holder.provisionalItem!!, dialogHelper!!, 0, "startArticleActivity")
                    hideLoading()
                }
            }
        } else {
            holder.titleView.visibility = View.GONE
            holder.subtitleView.visibility = View.GONE
        }
    }

    // Prefetches four cards and fixes the list size. Item spacing and the snap offset come from
    // the same configured leftMargin, so cards stop at the left margin after a fling.
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ArticleTeaserViewHolder {
        val view = layoutInflater.inflate(ArticleTeaserResIdsH.firstResourceId, parent, false)
        val holder = ArticleTeaserViewHolder(view)

        (holder.recyclerView.layoutManager as LinearLayoutManager).setInitialPrefetchItemCount(4)
        holder.recyclerView.setHasFixedSize(true)
        addLeftMarginDecoration(holder.recyclerView)
        VLModuleSnapHelper(
                transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
        ).attachToRecyclerView(holder.recyclerView)

        return holder
    }

    override suspend fun markLoadedSuspend() {
        // A new adapter is made before each load because loadTeasers submits into whatever adapter
        // is current. Loading is launched asynchronously, so markLoaded runs before the teasers
        // arrive.
        adapter = ArticleTeaserAdapter(this, moduleConfiguration)
        loadTeasers()
        markLoaded()
    }

}
