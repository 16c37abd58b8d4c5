/*
 * Hosts the archive teaser as one module in a module list. It builds a view holder with a nested
 * RecyclerView, styles the title and margins from the module configuration, and feeds an
 * ArchiveTeaserAdapter. markLoadedSuspend creates the adapter and starts a fetch, and onRelease
 * fetches again with refreshing shown. A fetch sends the configured titles and years to the
 * repository, drops the years whose item came back null so labels stay aligned with items, and
 * submits the rest. As the adapter's click listener, the module turns a tapped teaser into a
 * provisional item and asks the catalog helper to open or download it, one tap at a time.
 */
package dk.velrotor.archive_teaser

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.archive_teaser.ArchiveTeaserAdapter.ArchiveTeaserItemClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArchiveTeaserModule(
    private val archiveTeaserRepository: ArchiveTeaserRepository,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<ArchiveTeaserViewHolder, ArchiveTeaserModuleConfiguration>(),
    ArchiveTeaserItemClickListener {

    override val viewType: Int = 8
    private val simpleName: String = ArchiveTeaserModule::class.java.simpleName
    private var adapter: ArchiveTeaserAdapter? = null
    private val transformationDisplay = TransformationUnitDisplay()
    private val moduleTitleChecker = CheckModuleTitle()
    /**
     * Refresh path: shows the refreshing state, then refetches into the existing adapter. If
     * markLoadedSuspend has not run yet, adapter is null and the results are not shown.
     */
    override fun onRelease() {
        showRefreshing()
        getArchiveTeaserItems()
    }

    /**
     * Does nothing unless both titles and years are non-empty. The years string goes to the
     * repository unchanged, while the split copy is trimmed locally. deviationDays defaults to "0"
     * when it is unset.
     */
    private fun getArchiveTeaserItems() {
        // Titles are joined with commas, so [A, B] becomes "A,B".
        val titles = regionItemConfiguration?.listOfTitles?.joinToString(",")
        val years = moduleConfiguration.years?.split(",")?.toMutableList()
        val deviationDays = moduleConfiguration.deviationDays ?: "0"
        if (!titles.isNullOrEmpty() && !years.isNullOrEmpty()) {
            fragmentLifecycleScope.launch {
                // runCatching routes any exception from the fetch into onFailure, which logs it
                // and clears refreshing.
                runCatching {
                    archiveTeaserRepository.fetchArchiveTeaser(
                        titles,
                        moduleConfiguration.years!!,
                        deviationDays
                    )
                }.onSuccess {
                    val listItems = it.items
                    // Years without an archive item are dropped so the labels match the shown items
                    val toRemove = mutableListOf<String>()
                    // Items are read by the same index as years, so result item i belongs to year
                    // i. Example: years 1,2,3 with items a,null,c removes "2", which leaves years
                    // 1,3 aligned with items a,c.
                    for (index in years.indices) {
                        if (listItems[index] == null) {
                            toRemove.add(years[index])
                        }
                    }
                    if (toRemove.size > 0) {
                        years.removeAll(toRemove)
                    }
                    val resultList = listItems.filterNotNull()
                    // When every year comes back empty, the adapter is not fed and loading is
                    // never marked.
                    if (resultList.isNotEmpty()) {
                        adapter?.submitItems(resultList, years)
                        markLoaded()
                    }
                    // Refreshing is cleared whether or not anything was submitted.
                    stopRefreshing()
                }.onFailure {
                    Logging.error(this@ArchiveTeaserModule, "Fetching archive teaser error module called $simpleName")
                    stopRefreshing()
                }
            }
        }
    }

    /**
     * Runs only when the title view exists and already has text, so the title must be applied
     * first. Size and font come from the configuration. The top and right margins are kept; the
     * left margin is replaced by the configured left margin and the bottom margin by
     * marginBelowTitle, both in pixels. Any exception, including a failed cast of the layout
     * params, is logged, and the steps after it are skipped.
     */
    private fun applyTitleStyle(context: Context, titleView: TextView?) {
        titleView?.let { titleView ->
            try {
                val title = titleView.text
                if (!title.isNullOrEmpty()) {

                    moduleConfiguration.moduleTitleSize.toFloat()
                    titleView.textSize = moduleConfiguration.moduleTitleSize.toFloat()


                    val fontTitle = moduleConfiguration.moduleTitleFont
                    if (!fontTitle.isNullOrEmpty()) {

                        val localFonts = LocalFonts()
                        localFonts.applyLocalFont(context, fontTitle, titleView)
                    }

                    val topMargin =
                        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin =
                        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    val rightMargin =
                        (titleView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0


                    val marginBelowTitle =
                        transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                    val layoutParams =
                        titleView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        computeTitleLeftMargin(titleView),
                        topMargin,
                        rightMargin,
                        marginBelowTitle
                    )
                    titleView.layoutParams = layoutParams
                }

            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error archive teaser model")
            }
        }
    }

    /**
     * Any failure to parse moduleTitleColor is logged, and the text keeps its current color.
     */
    private fun applyTitleColor(titleView: TextView?) {
        titleView?.let { titleView ->
            try {
                titleView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(
                    this, "Parsing error custom title color module called $simpleName"
                )
            }
        }
    }

    /**
     * Replaces only the root view's top margin with marginAboveTitle converted from dp to pixels,
     * and keeps the left, right and bottom margins. Only NumberFormatException is caught here.
     */
    private fun applyMarginAboveTitle(rootView: View) {
        try {
            moduleConfiguration.marginAboveTitle
            val topMargin =
                (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val convertTopMarginToPx =
                transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val layoutParams = rootView.layoutParams as ViewGroup.MarginLayoutParams
            val leftMargin =
                (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val rightMargin =
                (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val bottomMargin =
                (rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            layoutParams.setMargins(leftMargin, convertTopMarginToPx, rightMargin, bottomMargin)
            rootView.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error archive teaser module")
        }
    }

    /**
     * The adapter is created before the first fetch so the result has somewhere to go; the module
     * itself is passed in as the click listener.
     */
    override suspend fun markLoadedSuspend() {
        adapter = ArchiveTeaserAdapter(this, moduleConfiguration)
        getArchiveTeaserItems()
    }

    /**
     * The result depends only on the configured leftMargin converted from dp to pixels.
     */
    private fun computeTitleLeftMargin(titleView: TextView): Int {
        val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Holds the latest open request so that overlapping taps can be detected.
     */
    private var loadJob: Job? = null

    override fun onItemSelected(position: Int, item: ArchiveTeaserJson.TeaserArchive) {
        // A second tap while an earlier open is still running is ignored.
        if (loadJob != null && loadJob!!.isActive) {
            return
        }
        // Runs on the IO dispatcher, with showLoading and hideLoading around the open call.
        loadJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            // Copies the teaser's identifying, page, date and availability fields into a
            // provisional item; the remaining arguments are left null or false.
            val itemNew =  ProvisionalKt.ProvisionalItem(
                item.customer,
                item.catalog,
                item.folderId,
                item.spreadVersion,
                item.pages,
                item.publicationDate,
                item.availableFrom,
                item.availableTo,
                item.title,
                null,
                null,
                null,
                false,
                null,
                null,
            )
            // dialogHelper must be set by this point, because a null value throws inside the job.
            openCatalogHelper.openProvisionalOrDownload(itemNew, dialogHelper!!)
            hideLoading()
        }
    }

    override fun bindViewHolder(holder: ArchiveTeaserViewHolder, position: Int) {
        // Every bound holder gets the same adapter instance.
        holder.recyclerView.adapter = adapter
        applyMarginAboveTitle(holder.constraintLayout)
        val backgroundColor = moduleConfiguration.moduleBackgroundColor
        // The background is set only when a color is configured; a color that cannot be parsed is
        // logged and ignored.
        if (!backgroundColor.isNullOrEmpty()) {
            try {
                holder.constraintLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "parsing color error Archive module")
            }
        }
        // The title is applied before styling because applyTitleStyle skips views whose text is
        // empty.
        moduleTitleChecker.applyTitle(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        applyTitleStyle(context, holder.titleView)
        applyTitleColor(holder.titleView)
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup
    ): ArchiveTeaserViewHolder {
        val view = layoutInflater.inflate(ArchiveTeaserItemUtils.moduleLayout, parent, false)
        val holder = ArchiveTeaserViewHolder(view)
        // The nested list's own size does not depend on its content, so adapter changes need no
        // relayout of it.
        holder.recyclerView.setHasFixedSize(true)
        // The module layout must give the nested list a LinearLayoutManager, or this cast throws.
        // Five items are prefetched when the outer list prefetches this row.
        val layoutManager = holder.recyclerView.layoutManager as LinearLayoutManager
        layoutManager.setInitialPrefetchItemCount(5)
        addLeftMarginDecoration(holder.recyclerView)
        return holder
    }

    /**
     * Nothing is done on attach or detach; the adapter stays set from bindViewHolder.
     */
    override fun onViewAttached(holder: ArchiveTeaserViewHolder) {

    }

    override fun onViewDetached(holder: ArchiveTeaserViewHolder) {

    }
}
