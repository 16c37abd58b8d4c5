/*
 * Shows a grid of publication items for a set of configured titles, loads them in pages from the
 * kiosk repository and, in archive mode, lets the user jump to a chosen day. markLoadedSuspend
 * creates the adapter and loads the first page. bindViewHolder then wires up the grid, the title
 * styling, a scroll listener that loads the next page at the bottom, and a footer that opens a
 * date picker. The picker is bounded by a date range that is loaded in the background. A picked
 * date goes through newDateSelected into updateContent, which fetches provisionals and merges them
 * on the main thread without duplicates; in titles mode it also fetches items related to the first
 * one. currentDate is shared state: the last publication date of each page becomes the start of
 * the next request, and onRelease clears both lists and resets currentDate before reloading.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.setupGridLayout
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

/**
 * Also acts as the adapter's listener, so item clicks and each item's date text come back here.
 */
open class PublicationModule (
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    ) : VLModule<PublicationModuleViewHolder, PublicationModuleConfiguration>(), PublicationAdapter.Listener {

    /**
     * Set in markLoadedSuspend when mode is null or "titles". It decides whether updateContent
     * shows provisionalItems or the related titleItems.
     */
    var isTitlesMode = false
    /**
     * Set from the size of the list currently shown. isLoadedAndShown returns it unless the module
     * is hidden on this screen.
     */
    var hasContent = false
    /**
     * Set by newDateSelected, so each completed layout scrolls to currentDate. Reaching the list
     * bottom clears it again.
     */
    private var dateSelected = false
    /**
     * True when the holder has no constPublicationModule. In that case bindViewHolder skips the
     * date range load, the custom grid manager and the top margin.
     */
    private var isLayoutMissing = false

    lateinit var appResources: AppResources

    /**
     * Null until markLoadedSuspend runs, so the earlier submitList calls made through ?. do
     * nothing.
     */
    var adapter: PublicationAdapter? = null

    /**
     * Returned as viewType.
     */
    private var moduleType = 11
    /**
     * Set to 4 on tablets by markLoadedSuspend, which must run before createViewHolder and
     * bindViewHolder read it.
     */
    private var spanCount = 2
    private val simpleName = PublicationModule::class.java.simpleName

    /**
     * Pages accumulated outside titles mode. The list is read and changed only on the main thread.
     */
    private val provisionalItems = mutableListOf<ProvisionalItem>()
    /**
     * Related items accumulated in titles mode, merged the same way as provisionalItems.
     */
    private val titleItems = mutableListOf<ProvisionalItem>()
    /**
     * Date sent with the next getProvisionals call. Automatic paging moves it to the last item's
     * date, a picked date overrides it, and onRelease restores this starting value.
     */
    private var currentDate: String? = "tomorrow"
    /**
     * Turns the picked Instant into the yyyy-MM-dd string used for requests and for matching
     * publicationDate.
     */
    private val availableDateFormat = DateHelper.getDateTimeFormatter("yyyy-MM-dd")
    private var formattedSelectedDate = ""
    private var earliestDate = ""
    private var newestDate = ""
    private var pageOffset = 0

    /**
     * Both values are posted from an IO coroutine, which is why postValue is used instead of
     * setValue.
     */
    private var earliestDateLiveData = MutableLiveData("")
    private var newestDateLiveData = MutableLiveData("")

    private val transformationDisplay = TransformationUnitDisplay()
    /**
     * Holds the earliest and newest dates (yyyy-MM-dd) returned by GetDatesFromTitles. It stays
     * uninitialized if that load fails.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>

    /**
     * Kept so a second item cannot be opened while an earlier open is still running.
     */
    private var selectionJob: Job? = null

    override fun onItemClicked(item: ProvisionalItem) {
        // A null or finished job allows a new open. A double tap during a download is ignored.
        if (selectionJob?.isActive != true) {
            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(item, dialogHelper!!)
                hideLoading()
            }
        }
    }

    private val titleChecker = CheckModuleTitle()

    /**
     * Returns the day from a yyyy-MM-dd string, for example 7 for a string ending in -07. "N/A" or
     * a ParseException gives 0.
     */
    private fun parseDayOfMonth(date: String): Int {
        var dateToParse = date
        var dayOfMonth = 0
        if (dateToParse != "N/A") {
            try {
                val fullDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = fullDateFormat.parse(dateToParse)
                val dayFormat = SimpleDateFormat("dd")
                dateToParse = dayFormat.format(date)
                dayOfMonth = dateToParse.toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return dayOfMonth
    }

    /**
     * Returns the month as 1 to 12 from a yyyy-MM-dd string, or 0 for "N/A" or a parse failure.
     * Callers subtract 1 for Calendar.
     */
    private fun parseMonth(date: String): Int {
        var dateToParse = date
        var month = 0
        if (dateToParse != "N/A") {
            try {
                val fullDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = fullDateFormat.parse(dateToParse)
                val monthFormat = SimpleDateFormat("MM")
                dateToParse = monthFormat.format(date)
                month = dateToParse.toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return month
    }

    /**
     * Builds "weekday day. month year" in the language named by a resource string. Unlike the
     * parse helpers below and above, a parse failure here is not caught and propagates to the
     * caller.
     */
    private fun formatDisplayDate(date: String): String {
        val language = appResources.getString(PublicationQuadResourceIds.thirdId)
        val dateUTC = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(language)).parse(date)
        val cal = Calendar.getInstance()
        cal.time = dateUTC!!

        return "${cal.getDisplayName(
            Calendar.DAY_OF_WEEK,
            Calendar.LONG,
            Locale.forLanguageTag(language),
        )} ${this.parseDayOfMonth(date)}. ${
            cal.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                Locale.forLanguageTag(language),
            )
        } ${this.parseYear(date)}"

    }

    /**
     * Returns the four-digit year, or 0 for "N/A" or a parse failure.
     */
    private fun parseYear(date: String): Int {
        var dateToParse = date
        var year = 0
        if (dateToParse != "N/A") {
            try {
                val fullDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = fullDateFormat.parse(dateToParse)
                val yearFormat = SimpleDateFormat("yyyy")
                dateToParse = yearFormat.format(date)
                year = dateToParse.toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return year
    }

    /**
     * Does nothing for a missing or empty title. It applies the optional size and font, keeps the
     * top and right margins, and sets the left margin from leftMargin and the bottom margin from
     * marginBelowTitle. Any exception, including the cast at the margin step, is logged.
     */
    private fun applyTitleStyle(context: Context, moduleTitle: TextView?) {
        if (moduleTitle != null) {
            try {
                if (moduleTitle.text.isNullOrEmpty()) return
                moduleConfiguration.moduleTitleSize?.let { moduleTitle.setTextSize(it.toFloat()) }
                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, moduleTitle)
                }
                val moduleMarginTop =
                    (moduleTitle.layoutParams as? MarginLayoutParams)?.topMargin ?: 0

                val marginBottom =
                    (moduleTitle.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
                moduleTitle.layoutParams = (moduleTitle.layoutParams as MarginLayoutParams).apply {
                    setMargins(
                        getLeftMargin(moduleTitle),
                        moduleMarginTop,
                        (moduleTitle.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                        transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle),
                    )
                }
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error publication module")
            }
        }
    }

    /**
     * Color.parseColor throws on a null or malformed color string. That exception is logged and
     * the current text color stays.
     */
    private fun applyTitleColor(moduleTitle: TextView?) {
        if (moduleTitle != null) {
            try {
                moduleTitle.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called $simpleName")
            }
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle converted to pixels and keeps the other
     * three margins.
     */
    private fun applyMarginAboveTitle(topLayout: View) {
        try {
            val marginTo =
                (topLayout.layoutParams as? MarginLayoutParams)?.topMargin
            val marginAbove = transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val layoutParams = topLayout.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                (topLayout.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                marginAbove,
                (topLayout.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                (topLayout.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0,
            )
            // Assigning the params again makes the view lay out with the new margin.
            topLayout.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error publication module")
        }
    }

    /**
     * The left margin comes only from the configuration value converted from dp to px.
     */
    private fun getLeftMargin(titleTv: View): Int {
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Runs after every completed layout, but acts only while dateSelected is set. It looks for
     * currentDate in the list being shown, which is provisionalItems unless that list is empty.
     */
    private fun scrollToSelectedDate(holder: PublicationModuleViewHolder) {
        if (dateSelected) {
            val list =
                if (provisionalItems.isEmpty()) {
                    titleItems
                } else {
                    provisionalItems
                }
            var index = list.indexOfFirst {
                it.publicationDate == currentDate
            }

            // If no item has the picked date, it scrolls to the last item and shows a toast that
            // includes a resource string.
            if (index == -1) {
                index = list.size - 1
                val dateSelectedString = appResources.getString(PublicationQuadResourceIds.secondId)
                val context = holder.recyclerView.context
                Toast.makeText(
                    context,
                    appResources.getFormattedString(PublicationQuadResourceIds.fourthId, dateSelectedString),
                    Toast.LENGTH_LONG,
                ).show()
            }

            holder.recyclerView.smoothScrollToPosition(index)
        }
    }

    /**
     * The picker is limited to the earliest and newest dates found for the titles, so it does not
     * open before the background load in bindViewHolder has set that pair.
     */
    private fun  showDatePicker(TAG: String, holder: PublicationModuleViewHolder) {
        // Returns silently until the background range load has set the pair.
        if (!this::latestAndEarliestDatesToSearch.isInitialized) return
        val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()

        val constraintBuilder = CalendarConstraints.Builder()

        val newest = Calendar.getInstance()
        val oldest = Calendar.getInstance()

        builder.setTheme(PublicationPairResourceIds.firstId)
        builder.setTitleText(TAG)
        constraintBuilder.setEnd(newest.timeInMillis)
        constraintBuilder.setValidator(DateValidatorPointBackward.now())

        val (earliestDateToSearch, newestDateToSearch) = latestAndEarliestDatesToSearch

        // Calendar months are 0-based, so month 5 becomes index 4. Hours and minutes stay at the
        // current time from getInstance.
        oldest.set(
            this.parseYear(earliestDateToSearch),
            this.parseMonth(earliestDateToSearch) - 1,
            this.parseDayOfMonth(earliestDateToSearch),
        )

        newest.set(
            this.parseYear(newestDateToSearch),
            this.parseMonth(newestDateToSearch) - 1,
            this.parseDayOfMonth(newestDateToSearch),
        )

        // Start and end limit which months can be browsed. The validator below limits which days
        // can be picked.
        constraintBuilder.setStart(oldest.timeInMillis)
        constraintBuilder.setEnd(newest.timeInMillis)
        // Both validators apply: no day before the earliest issue and none after today.
        constraintBuilder.setValidator(
            CompositeDateValidator.allOf(
                listOf(DateValidatorPointForward.from(oldest.timeInMillis), DateValidatorPointBackward.now()),
            ),
        )
        builder.setCalendarConstraints(constraintBuilder.build())

        builder.setTheme(PublicationPairResourceIds.secondId)
        val picker = builder.build()

        picker.show(childFragmentManager!!, null)

        // MaterialDatePicker returns the selection as UTC epoch milliseconds. The empty
        // dateFromProvisional makes newDateSelected update the footer.
        picker.addOnPositiveButtonClickListener { date ->
            newDateSelected(
                date = date,
                dateFromProvisional = "",
                viewHolder = holder,
                limit = moduleConfiguration.limit,
            )
        }
    }

    /**
     * Runs on IO. It formats the picked day, sets dateSelected, loads a page starting at that day,
     * and then writes the day into the footer on the main thread using a pattern taken from a
     * resource.
     */
    private fun newDateSelected(
        date: Long,
        dateFromProvisional: String,
        viewHolder: PublicationModuleViewHolder,
        limit: Int,
    ) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            val selectedDate = Instant.ofEpochMilli(date)
            formattedSelectedDate = availableDateFormat.format(selectedDate)

            // Set before loading, so the layout that follows the new list scrolls to the picked
            // day.
            dateSelected = true

            updateContent(
                limit = limit,
                date = formattedSelectedDate,
            )

            withContext(Dispatchers.Main) {
                if (dateFromProvisional.isEmpty()) {
                    val formatString = ContextHolder.instance.appResources.getString(PublicationQuadResourceIds.firstId)
                    val formatter = DateHelper.getDateTimeFormatter(formatString)
                    viewHolder.footerText?.text = formatter.format(selectedDate)
                }
            }
            hideLoading()
        }
    }

    /**
     * Central loader shared by the first load, paging, date picks and onRelease. Titles come from
     * the module configuration or, failing that, from the region item. Without either, it only
     * logs and returns.
     */
    open suspend fun updateContent(limit: Int, date: String) {
        val titles = moduleConfiguration.titles ?: regionItemConfiguration?.listOfTitles
        if (titles == null) {
            Logging.error(
                this@PublicationModule,
                "PublicationModule failed to setup with this configuration: " + "$moduleConfiguration",
            )
            return
        }
        val titleArray = titles.toTypedArray()

        // An empty date keeps the paging position held in currentDate.
        if (date.isNotEmpty()) {
            currentDate = date
        }

        // Get the latest provisionals or from the specified date if there is a previous date in the archives search
        // Next call will start at provisionalItems.last().publicationDate
        val kiosk = try {
            kioskRepository.getProvisionals(
                titles = titleArray,
                date = currentDate,
                limit = limit,
            )
        } catch (t: Throwable) {
            // A failed request leaves both lists unchanged and only stops the refresh indicator.
            stopRefreshing()
            return
        }

        // Only paging calls (empty date) move currentDate forward. A picked date stays, so
        // scrollToSelectedDate can still match it. For example, with a limit of 10, the next page
        // starts at the date of the tenth item.
        if (kiosk.provisionalItems.isNotEmpty() && date.isEmpty()) {
            currentDate = kiosk.provisionalItems.last().publicationDate
        }

        // Pages that start at the last item's date can return that item again, so equal items are
        // added only once. The latest publication is skipped only on the first page. The list is
        // read on the main thread, so it is only changed there as well.
        withContext(Dispatchers.Main.immediate) {
            // Read before merging, so skipLatestPublication applies only to a list that was empty,
            // such as after onRelease.
            val firstPage = provisionalItems.isEmpty()
            for (provisionalItem in kiosk.provisionalItems) {
                if (!provisionalItems.contains(provisionalItem)) {
                    provisionalItems.add(provisionalItem)
                }
            }

            if (!isTitlesMode) {
                hasContent = provisionalItems.size > 0

                // Drops the first item of the first page when skipLatestPublication is set.
                if (moduleConfiguration.skipLatestPublication && hasContent && firstPage) {
                    provisionalItems.removeAt(0)
                }
                // Submits a copy, so later in-place changes to provisionalItems do not change the
                // list the adapter holds.
                adapter?.submitList(provisionalItems.toList())
            }
        }

        // Outside titles mode the related-items step is skipped.
        if (!isTitlesMode) {
            notifyContainer()
            stopRefreshing()

            return
        }

        // An answer without issues leaves the related items as they are.
        val currentProvisionalItem: ProvisionalItem = kiosk.provisionalItems.firstOrNull() ?: run {
            stopRefreshing()
            return
        }
        // The first item of this response anchors the related search through its payload.
        val kioskTitles = try {
            kioskRepository.getRelatedProvisionals(
                titles = titleArray,
                payloads = arrayOf(currentProvisionalItem.payload),
                tags = moduleConfiguration.tags,
                matchTags = moduleConfiguration.matchTags,
                tagNode = moduleConfiguration.tagsCombinationNode,
                limit = moduleConfiguration.limit,
                relatedDate = moduleConfiguration.relatedDates,
            )
        } catch (t: Throwable) {
            // A failed related request becomes null, so the lists stay unchanged but refreshing is
            // still stopped below.
            null
        }

        if (kioskTitles != null) {
            if (kioskTitles.provisionalItems.isNotEmpty()) {
                // The last related item's date also becomes the start of the next getProvisionals
                // call.
                currentDate = kioskTitles.provisionalItems.last().publicationDate
            }

            withContext(Dispatchers.Main.immediate) {
                // Same merge rules as the provisionals: duplicates are dropped, and the first
                // entry is removed only on a first page.
                val firstTitlesPage = titleItems.isEmpty()
                for (provisionalItem in kioskTitles.provisionalItems) {
                    if (provisionalItem !in titleItems) {
                        titleItems.add(provisionalItem)
                    }
                }

                hasContent = titleItems.size > 0

                if (moduleConfiguration.skipLatestPublication && hasContent && firstTitlesPage) {
                    titleItems.removeAt(0)
                }
                adapter?.submitList(titleItems.toList())
            }

            notifyContainer()
        }

        stopRefreshing()
    }

    @SuppressLint("SimpleDateFormat")
    override fun bindViewHolder(holder: PublicationModuleViewHolder, position: Int) {
        // A holder with the constraint layout gets the custom grid manager, loads the date range in
        // the background and gets the top-margin adjustment.
        isLayoutMissing = holder.constPublicationModule == null

        val today = LocalDateTime.now()

        val date = today.toString()
        val s: String = String.format(date, "yyyy-MM-dd")

        // Reattached on each bind. It is null if markLoadedSuspend has not run yet.
        holder.recyclerView.adapter = adapter

        // In archive mode the footer shows today's date as the picker entry point.
        if (moduleConfiguration.archive) {
            holder.bottomLayout?.visibility = View.VISIBLE
            holder.footerText?.text = formatDisplayDate(s)
        } else {
            holder.bottomLayout?.visibility = View.GONE
        }
        titleChecker.applyTitle(moduleConfiguration.moduleTitle, holder.titleView)
        if (holder.titleView != null) {
            applyTitleStyle(holder.view.context, holder.titleView)
            applyTitleColor(holder.titleView)
        }

        if (!isLayoutMissing) {
            // A missing titles list or a failed lookup throws inside the try and is logged. The
            // pair then stays uninitialized and the picker does not open.
            fragmentLifecycleScope.launch(Dispatchers.IO) {
                try {
                    val titles = moduleConfiguration.titles
                    val resource = ContextHolder.instance.appResources

                    latestAndEarliestDatesToSearch =
                        GetDatesFromTitles().getDates(
                            titles!!,
                            resource,
                        )
                    earliestDate = latestAndEarliestDatesToSearch.first
                    newestDate = latestAndEarliestDatesToSearch.second
                    earliestDateLiveData.postValue(earliestDate)
                    newestDateLiveData.postValue(newestDate)
                } catch (e: Exception) {
                    Logging.error(this, "Computing data error in publication module")
                }
            }
            // Replaces the grid manager set up in createViewHolder, so that every completed layout
            // calls scrollToSelectedDate.
            holder.recyclerView.layoutManager = object : GridLayoutManager(
                holder.recyclerView.context,
                spanCount,
            ) {
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    super.onLayoutCompleted(state)
                    scrollToSelectedDate(holder)
                }
            }
        }
        // A rebound holder keeps its list, so the listener of the earlier bind is removed first.
        holder.recyclerView.clearOnScrollListeners()
        holder.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Each scroll state change while the list cannot scroll further down in
                    // archive mode starts a new page request from currentDate. Repeated items are
                    // dropped by the merge in updateContent.
                    if (!recyclerView.canScrollVertically(1) && moduleConfiguration.archive) {
                        pageOffset += moduleConfiguration.limit
                        fragmentLifecycleScope.launch(Dispatchers.IO) {
                            showLoading()
                            updateContent(
                                limit = moduleConfiguration.limit,
                                date = "",
                            )
                            hideLoading()
                        }

                        // Cleared at once on the main thread, so new pages do not pull the list
                        // back to the picked day.
                        dateSelected = false
                    }
                }
            },
        )

        holder.footerText?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Uses the date the footer shows as the picker title.
                    showDatePicker(
                        holder.footerText?.text.toString(),
                        holder,
                    )
                }
            },
        )

        // An unparsable color is logged and the background stays as it is.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.constPublicationModule?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "Parsing color error publication module")
            }
        }

        if (!isLayoutMissing) {
            applyMarginAboveTitle(holder.constPublicationModule)
        }
    }

    /**
     * Called by the adapter with an item's date text. It shows the date or hides the view
     * depending on showDate.
     */
    override fun onDateReady(date: String, itemDateTv: TextView) {
        if (moduleConfiguration.showDate) {
            itemDateTv.text = date
        } else {
            itemDateTv.visibility = View.GONE
        }
    }

    /**
     * fillContainer selects one of two layouts. The left-margin decoration is added only to the
     * layout that does not fill the container.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ): PublicationModuleViewHolder {
        val view =
            if (moduleConfiguration.fillContainer) {
                layoutInflater.inflate(PublicationTripleResourceIds.secondId, parent, false)
            } else {
                layoutInflater.inflate(PublicationTripleResourceIds.firstId, parent, false)
            }

        return PublicationModuleViewHolder(view).also {
            it.recyclerView.setupGridLayout(spanCount)
            it.recyclerView?.isNestedScrollingEnabled = true

            if (!moduleConfiguration.fillContainer) {
                addLeftMarginDecoration(it.recyclerView)
            }
        }
    }

    override val viewType: Int
        get() = moduleType

    /**
     * False whenever the module is hidden on this screen, regardless of content.
     */
    override val isLoadedAndShown: Boolean
        get() {
            if (isHiddenOnThisScreen) {
                return false
            }

            return hasContent
        }

    /**
     * Reloads only a module that is currently shown with content. It clears both lists and
     * restores the starting currentDate, so the first page is fetched again and
     * skipLatestPublication applies again.
     */
    override fun onRelease() {
        if (!isLoadedAndShown) {
            return
        }

        showRefreshing()
        titleItems.clear()
        provisionalItems.clear()
        currentDate = "tomorrow"

        fragmentLifecycleScope.launch(Dispatchers.IO) {
            updateContent(
                limit = moduleConfiguration.limit,
                date = "",
            )
        }
    }

    /**
     * Must finish before binding, because it sets the mode, the adapter and spanCount. It then
     * loads the first page with an empty date, so paging starts from the initial currentDate.
     */
    override suspend fun markLoadedSuspend() {
        isTitlesMode = moduleConfiguration.mode == null ||
            moduleConfiguration.mode == "titles"

        adapter = PublicationAdapter(
            this,
            moduleConfiguration.fillContainer,
        )

        spanCount = if (Screen.isTablet()) 4 else 2

        showLoading()
        updateContent(
            limit = moduleConfiguration.limit,
            date = "",
        )
        hideLoading()
    }

    /**
     * Attach and detach need no work here.
     */
    override fun onViewAttached(holder: PublicationModuleViewHolder) = Unit

    override fun onViewDetached(holder: PublicationModuleViewHolder) = Unit
}
