/*
 * Drives a kiosk module that fetches provisional section front pages for the configured titles,
 * shows them through SectionAdapter inside a RecyclerView, and opens the page the reader taps.
 * markLoadedSuspend creates the adapter and starts the first fetch, onRelease fetches again, and
 * bindViewHolder attaches the adapter and styles the title, margins and background from
 * SectionModuleConfiguration. The fetch stores provisionalItem before it submits any list, so the
 * click handler, which needs it, can only run after it has been assigned.
 */
package dk.velrotor.section

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SectionModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<SectionViewHolder, SectionModuleConfiguration>(),
    SectionAdapter.OnItemSelectedListener {

    /**
     * Stays null until markLoadedSuspend passes the tablet check, and bindViewHolder then attaches
     * null, which leaves the list empty.
     */
    private var adapter: SectionAdapter? = null
    /**
     * Set only by the tablet and disableAutoHide case in markLoadedSuspend; onRelease then skips
     * its refetch.
     */
    private var refreshDeferred = false
    /**
     * Holds the current open request so that repeated taps are dropped while it runs.
     */
    private var itemJob: Job? = null
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem
    private var pageLimit = 10
    /**
     * Reports pageLimit, which nothing here changes, so the view type is always 10.
     */
    override val viewType: Int
        get() = pageLimit

    private val transformationDisplay: TransformationUnitDisplay = TransformationUnitDisplay()
    private val titleChecker: CheckModuleTitle = CheckModuleTitle()
    private val logTag = SectionModule::class.java.simpleName

    /**
     * Works only when the title already has text. It sets the size and an optional font, then
     * replaces the left margin with the configured one, the top and bottom margins with the
     * configured dp values converted to px, and keeps the right margin. Any exception, including a
     * failed cast of the layout params, is logged, and the title keeps whatever was already
     * applied.
     */
    private fun applyTitleStyle(context: Context, title: TextView?) {
        try {
            title?.let {
                if (!title.text.isNullOrEmpty()) {

                    moduleConfiguration.moduleTitleSize
                    title.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().applyLocalFont(
                            context,
                            moduleConfiguration.moduleTitleFont!!,
                            title
                        )
                    }

                    val baseModuleTopMargin =
                        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin

                    val baseModuleBottomMargin =
                        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin

                    val baseModuleLeftMargin =
                        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin

                    moduleConfiguration.marginBelowTitle
                    val baseMarginBelowTitle = transformationDisplay.dpToPx(
                        moduleConfiguration.marginBelowTitle
                    )

                    moduleConfiguration.marginAboveTitle
                    val baseMarginAboveTitle = transformationDisplay.dpToPx(
                        moduleConfiguration.marginAboveTitle
                    )
                    // A hard cast, so layout params of another type throw here and end in the
                    // catch below.
                    val marginLayoutParams = title.layoutParams as ViewGroup.MarginLayoutParams


                    marginLayoutParams.setMargins(
                        getTitleMargin(title),
                        baseMarginAboveTitle,
                        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        baseMarginBelowTitle
                    )

                    title.layoutParams = marginLayoutParams
                }
            }
        } catch (e: Exception) {
            Logging.error(this, "Parsing custom title error section module")
        }
    }

    /**
     * A color string that Color.parseColor rejects is logged, and the text keeps its current
     * color.
     */
    private fun applyTitleColor(title: TextView?) {
        title?.let {
            try {
                title.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (exception: java.lang.Exception) {
                Logging.error(this, "Parsing error custom title color module called $logTag")
            }
        }
    }


    /**
     * Replaces only the container's top margin with the configured marginAboveTitle and copies its
     * other three margins unchanged.
     */
    private fun applyMarginAboveTitle(container: View) {
        try {
            moduleConfiguration.marginAboveTitle
            val baseModuleTopMargin =
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            moduleConfiguration.marginAboveTitle
            val baseMarginAboveTitle = transformationDisplay.dpToPx(
                moduleConfiguration.marginAboveTitle
            )

            // Unlike the safe casts above, this cast throws when the params are not
            // MarginLayoutParams, and the catch below only handles NumberFormatException.
            val marginParam = container.layoutParams as ViewGroup.MarginLayoutParams

            marginParam.setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                baseMarginAboveTitle,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            container.layoutParams = marginParam
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error section module")
        }
    }

    /**
     * Returns the configured left margin converted from dp to px; the title's current params are
     * not used in the result.
     */
    private fun getTitleMargin(title: View): Int {
        val titleMarginParams = title.layoutParams as ViewGroup.MarginLayoutParams

        moduleConfiguration.leftMargin
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Returning early also leaves adapter null, so this module shows no pages on such tablets.
     */
    override suspend fun markLoadedSuspend() {
        if (Screen.isTablet() && moduleConfiguration.disableAutoHide) {
            // The module stays unloaded and later refresh requests are ignored
            refreshDeferred = true
            return
        }
        adapter = SectionAdapter(this, moduleConfiguration)
        getSectionsFrontpageItems()
    }

    private suspend fun getSectionsFrontpageItems() {

        // Uses the module's own titles first, then the region's list of titles; when neither is
        // set, the error is logged and no request is made.
        val titles: Array<String> =
            moduleConfiguration.titles?.toTypedArray() ?: regionItemConfiguration?.listOfTitles?.toTypedArray() ?: run {
                Logging.error(this, "SectionModule failed to setup with this configuration: $moduleConfiguration")
                return
            }

        // A repository failure or an answer without issues is swallowed here. The list keeps its
        // previous contents, and markLoaded is not called.
        runCatching {
            // The network call runs on the IO dispatcher, and the rest of the code resumes on the
            // caller's context.
            withContext(Dispatchers.IO) { kioskRepository.getProvisional(titles) }
        }.onSuccess { sectionsItem ->
            provisionalItem = sectionsItem.provisionalItems.firstOrNull() ?: return@onSuccess

            // Either way a list is shown only when more than one page remains, so a single page
            // never reaches the adapter and markLoaded is not called.
            if (moduleConfiguration.showFirstSection) {
                provisionalItem.frontPages.let { items ->
                    if (items.size > 1) {
                        adapter?.submitList(frontPages = items)
                        markLoaded()
                    }
                }
            } else {
                // Drops the first page: 3 pages show 2, while 2 pages leave 1 and nothing is
                // shown.
                val pages = provisionalItem.frontPages.toMutableList()
                if (pages.isNotEmpty()) pages.removeAt(0)
                if (pages.size > 1) {
                    adapter?.submitList(pages)
                    markLoaded()
                }
            }
        }
    }

    /**
     * Adapter may still be null here, and then the fetch runs but the submit is skipped.
     */
    override fun onRelease() {
        if (refreshDeferred) {
            return
        }

        // The fetch switches to IO itself, so launching on Main keeps submitList and markLoaded on
        // the main thread.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getSectionsFrontpageItems()
        }
    }

    override fun onItemSelected(item: ProvisionalSectionFrontPage) {
        itemJob?.let {
            if (it.isActive) {
                return
            }
        }

        // dialogHelper must be set by the time of a tap, because the non-null assertion throws
        // otherwise.
        itemJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(
                provisionalItem,
                dialogHelper!!,
                item.pageNumber
            )
            hideLoading()
        }
    }

    override fun bindViewHolder(holder: SectionViewHolder, position: Int) {
        // The adapter is reattached on every bind, so a recycled holder always shows this module's
        // list.
        holder.recyclerView.adapter = adapter

        if (holder.container != null) {
            applyMarginAboveTitle(holder.container)
        }
        // This check for valid data before it is added to textView.
        titleChecker.applyTitle(moduleConfiguration.moduleTitle, holder.title)
        // Must run after applyTitle, because the style is skipped while the title text is empty.
        applyTitleStyle(holder.view.context, holder.title)
        applyTitleColor(holder.title)
        // Applied only when a color is configured; a string Color.parseColor rejects is logged and
        // the background is left as it is.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(
                    Color.parseColor(moduleConfiguration.moduleBackgroundColor)
                )
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "Parsing color error section module")
            }
        }
    }

    /**
     * The fixed size and the left-margin decoration are set once per holder here, because adding
     * the decoration on every bind would stack it.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ) = layoutInflater.inflate(R.layout.section_title, parent, false).let { view ->
        SectionViewHolder(view).also {
            it.recyclerView.setHasFixedSize(true)
            addLeftMarginDecoration(it.recyclerView)
        }
    }

    /**
     * Attaching and detaching need no work for this module.
     */
    override fun onViewAttached(holder: SectionViewHolder) {
    }

    override fun onViewDetached(holder: SectionViewHolder) {
    }
}
