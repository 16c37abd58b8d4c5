/*
 * Shows an archive of provisional issues in a grid, loads older issues as the user scrolls, and
 * lets the user jump to a day with a Material date picker. markLoadedSuspend sets the grid width
 * and titles, loads the first page, then starts a background job that fetches the earliest and
 * latest dates the picker may offer. bindViewHolder connects the recycler, the shared adapter,
 * end-of-scroll paging and the title click that opens the picker. Picking a day or reaching the
 * end runs newDateSelected, which merges new items into one list sorted newest first and resubmits
 * it. The chosen day lives in the companion object, so every instance shares it.
 */
package dk.velrotor.archive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

/**
 * Passes itself to ProvisionalAdapter as the click callback, so taps on grid items arrive in
 * onItemClick.
 */
open class ArchiveModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<ArchiveViewHolder, ArchiveModuleConfiguration>(), ProvisionalItemClickCallback {

    /**
     * The running open-or-download job; onItemClick drops new taps while it is still active.
     */
    private var onItemJob: Job? = null
    /**
     * Never reassigned in this class, so viewType is always 6.
     */
    private var spanCount: Int = 6
    override val viewType: Int
        get() = spanCount
    /**
     * Every issue loaded so far, kept without duplicates and newest first by
     * fetchProvisionalsForDate; the adapter only ever receives copies made by updateAdapter.
     */
    private var provisionalItems = arrayListOf<ProvisionalItem>()
    private val archiveItemAdapter: ProvisionalAdapter by lazy { ProvisionalAdapter(this) }
    /**
     * Filled from regionItemConfiguration in markLoadedSuspend; if it stays empty, setup stops
     * before anything is loaded.
     */
    private var titles = arrayOf<String>()
    /**
     * Produces the "yyyy-MM-dd" strings that are compared with each item's publicationDate and
     * sent to the repository.
     */
    private val availableDateFormat = DateHelper.getFormatter("yyyy-MM-dd")

    /**
     * 0 means no day has been picked; a non-zero value drives the title, the picker's preselection
     * and the reload on every bind.
     */
    companion object {
        private var selectedDateMillis = 0L

        fun setSelectedDate(date: Long) {
            selectedDateMillis = date
        }
    }

    /**
     * Stays 2 on phones; on tablets markLoadedSuspend sets 3 in portrait and 4 in landscape before
     * the grid is bound.
     */
    private var gridColumns: Int = 2
    private var earliestDate = ""
    private var latestDate = ""
    /**
     * Written with postValue because the values arrive on a background dispatcher.
     */
    private val earliestDateLive = MutableLiveData("")
    private val latestDateLive = MutableLiveData("")
    /**
     * first is the earliest and second the latest date, each "yyyy-MM-dd" or "N/A" as the parse
     * helpers expect.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>


    /**
     * Evaluated once, on first use inside the background job. The region id saved in UserConfig
     * under the tab id's string is matched against each region; the last match's titles win, and
     * no match gives an empty list.
     */
    private val titlesToSearch: List<String> by lazy {
        val tabConfig = tabbarItemConfiguration?.tabbarId
        val tabbarRegion = ((tabbarItemConfiguration?.region) ?: listOf())
        val tabbarId = UserConfig.getInt(tabConfig.toString())
        var searchList: List<String> = mutableListOf()
        tabbarRegion.forEach {
            if (it.id == tabbarId) {
                searchList = it.listOfTitles as MutableList<String>
            }
        }
        searchList
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatPublicationDate(): String? {
        return if (dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis != 0L) {
            try {
                val currentDate = Date(dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis)
                val currentFormatter =
                    SimpleDateFormat(ContextHolder.getInstance().appResources.getString(R.string.archive__date_format_short))
                currentFormatter.format(currentDate)
            } catch (e: java.lang.Exception) {
                provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
            }
        } else {
            provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
        }
    }


    /**
     * Extracts the day of month from a "yyyy-MM-dd" string, so a day part of "07" gives 7; "N/A"
     * or text that fails to parse gives 0.
     */
    private fun parseDay(date: String): Int {
        try {
            if(date != "N/A"){
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val outputFormat = SimpleDateFormat("dd")
            return outputFormat.format(inputFormat.parse(date)).toInt()
        } } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Returns the month as 1 to 12; showDatePicker subtracts 1 because Calendar months start at 0.
     */
    private fun parseMonth(date: String): Int {
        try {
            if(date != "N/A"){
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("MM")
                return outputFormat.format(inputFormat.parse(date)).toInt()
            } } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Returns the four-digit year, or 0 for "N/A" and unparseable text.
     */
    private fun parseYear(date: String): Int {
        try {
            if(date != "N/A"){
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("yyyy")
                return outputFormat.format(inputFormat.parse(date)).toInt()
            } } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }


    /**
     * Has two modes: with dateFromProvisional set it pages from that date and leaves the title and
     * scroll position alone; with it empty the millis are turned into a day, loaded, shown in the
     * title and scrolled to. Failures are only logged, and the finally block hides the loading
     * indicator either way.
     */
    private fun newDateSelected(date: Long, dateFromProvisional: String, viewHolder: dk.velrotor.archive.ArchiveViewHolder) {
        fragmentLifecycleScope.launch(Dispatchers.Default) {
            showLoading()
            try {
                val selectedDate = Instant.ofEpochMilli(date)
                val dateFormat = if (dateFromProvisional.isNotEmpty()) dateFromProvisional else availableDateFormat.format(selectedDate)
                fetchProvisionalsForDate(dateFormat)
                withContext(Dispatchers.Main) {
                    updateAdapter()
                    if (dateFromProvisional.isEmpty()) {
                        val pattern = ContextHolder.getInstance().appResources.getString(R.string.archive__date_format_short)
                        val dateFormatter = DateHelper.getFormatter(pattern)
                        val formattedDate = dateFormatter.format(selectedDate)
                        viewHolder.titleView?.text = formattedDate
                        scrollToSelectedDate(selectedDate, viewHolder)
                    }
                }
            } catch (e: Exception) {
                Logging.debug(this@ArchiveModule, "ArchiveModule failed to load provisionals: $e")
            } finally {
                hideLoading()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun scrollToSelectedDate(selectedDate: Instant, viewHolder: dk.velrotor.archive.ArchiveViewHolder) {
        val dateToSearch: String = availableDateFormat.format(selectedDate)
        val currentDatePosition = provisionalItems.indexOfFirst { it.publicationDate == dateToSearch }
        if (currentDatePosition > -1) {
            viewHolder.recyclerView?.scrollToPosition(currentDatePosition)
        } else {
            // No issue on the selected day: look one day further back and forward per step for the nearest issue
            runBlocking {
                // Step 0 repeats the exact day, then each step widens the search by one day on
                // both sides. The earlier day is checked first, so when the days one before and
                // one after both have issues, the earlier one wins. The number of steps equals the
                // number of loaded items, and if nothing is found within that many days no scroll
                // happens.
                for (days in provisionalItems.indices) {
                    val pastDate: Instant = selectedDate.minusSeconds((days * 24 * 60 * 60).toLong())
                    val futureDate = selectedDate.plusSeconds((days * 24 * 60 * 60).toLong())
                    val wantedPastDatePosition = provisionalItems.indexOfFirst { it.publicationDate == availableDateFormat.format(pastDate) }
                    val wantedFutureDatePosition = provisionalItems.indexOfFirst { it.publicationDate == availableDateFormat.format(futureDate) }
                    when {
                        wantedPastDatePosition > -1 -> {
                            viewHolder.recyclerView?.scrollToPosition(wantedPastDatePosition)
                            break
                        }
                        wantedFutureDatePosition > -1 -> {
                            viewHolder.recyclerView?.scrollToPosition(wantedFutureDatePosition)
                            break
                        }
                    }
                }
            }
        }
    }



    /**
     * Builds a picker whose calendar and selectable days run from the earliest issue date to the
     * latest, opened with the current title as its heading.
     */
    private fun showDatePicker(title: String, viewHolder: dk.velrotor.archive.ArchiveViewHolder) {
        val builder = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilder = CalendarConstraints.Builder()
        val now = Calendar.getInstance()
        val past = Calendar.getInstance()

        builder.setTheme(R.style.Archive__Theme_Material)
        builder.setTitleText(title)
        // latestAndEarliestDatesToSearch is lateinit and set only by the background job in
        // markLoadedSuspend, so the picker does not open before that job has finished.
        if (!this::latestAndEarliestDatesToSearch.isInitialized) return
        val earliestYear = parseYear(this.latestAndEarliestDatesToSearch.first)
        val earliestMonth = parseMonth(this.latestAndEarliestDatesToSearch.first) - 1
        val earliestDay = parseDay(this.latestAndEarliestDatesToSearch.first)
        // Calendar.set changes only year, month and day, so the current time of day stays in
        // timeInMillis.
        past.set(
            earliestYear,
            earliestMonth,
            earliestDay
        )
        val latestYear = parseYear(this.latestAndEarliestDatesToSearch.second)
        val latestMonth = parseMonth(this.latestAndEarliestDatesToSearch.second) - 1
        val latestDay = parseDay(this.latestAndEarliestDatesToSearch.second)
        now.set(
            latestYear,
            latestMonth,
            latestDay
        )
        // Start and end limit which months can be browsed; the validator below decides which days
        // inside them can be tapped.
        constraintsBuilder.setStart(past.timeInMillis)
        constraintsBuilder.setEnd(now.timeInMillis)
        // Both validators apply: no day before the earliest issue and none after today.
        constraintsBuilder.setValidator(
            CompositeDateValidator.allOf(listOf(DateValidatorPointForward.from(past.timeInMillis), DateValidatorPointBackward.now()))
        )
        builder.setCalendarConstraints(constraintsBuilder.build())

        builder.setTheme(R.style.Archive__Theme_DatePicker)
        // Reopens the picker on the day chosen last time.
        if (dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis != 0L) {
            builder.setSelection(dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis)
        }
        val picker = builder.build()
        // Throws if childFragmentManager is null.
        picker.show(childFragmentManager!!, null)
        // Saves the pick first so a later rebind and formatPublicationDate use it, then loads that
        // day.
        picker.addOnPositiveButtonClickListener { date ->
            dk.velrotor.archive.ArchiveModule.Companion.setSelectedDate(date)
            newDateSelected(date, "", viewHolder)
        }
    }


    /**
     * Submits a snapshot so later merges into provisionalItems do not alter the list the adapter
     * already holds.
     */
    private fun updateAdapter() {
        val itemList = provisionalItems.toList()
        archiveItemAdapter.submitList(itemList)
    }

    /**
     * Order matters: grid columns and titles must be set before the first fetch, and that fetch
     * before markLoaded. Any exception during setup returns without calling markLoaded.
     */
    override suspend fun markLoadedSuspend() {
        needsSwipeToRefresh(false)
        try {
            if (Screen.isTablet()) {
                val configuration = ContextHolder.getInstance().context.resources.configuration
                gridColumns = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
            }
            titles = regionItemConfiguration?.listOfTitles?.toTypedArray() ?: arrayOf()
            if (titles.isEmpty()) {
                Logging.debug(this, "ArchiveModule failed to setup with this configuration: $moduleConfiguration")
                return
            }
            // Passes "tomorrow" to the repository as the date string, unchanged.
            fetchProvisionalsForDate("tomorrow")
        } catch (e: Exception) {
            return
        }
        try {
            // launch returns at once, so this try only covers starting the job and markLoaded; the
            // date range is filled in later, and the scope is not tied to the fragment's
            // lifecycle.
            CoroutineScope(Dispatchers.Default)
                .launch {

                    val d = GetDatesFromTitles()
                    val hosts = titlesToSearch
                    val connection = ContextHolder.getInstance().appResources
                    latestAndEarliestDatesToSearch = d.getDates(hosts, connection)

                    earliestDate = latestAndEarliestDatesToSearch.first
                    latestDate = latestAndEarliestDatesToSearch.second
                    earliestDateLive.postValue(earliestDate)
                    latestDateLive.postValue(latestDate)
                }
            markLoaded()
        } catch (e: Exception) {
            return
        }
    }

    override fun onViewAttached(holder: dk.velrotor.archive.ArchiveViewHolder) {}

    override fun onViewDetached(holder: dk.velrotor.archive.ArchiveViewHolder) {}

    /**
     * Swaps its arguments to sort newest first; comparing "yyyy-MM-dd" strings gives the same
     * order as comparing the dates.
     */
    private class PublicationDateComparator : Comparator<ProvisionalItem> {
        override fun compare(provisionalItem1: ProvisionalItem, provisionalItem2: ProvisionalItem): Int = compareValues(provisionalItem2.publicationDate, provisionalItem1.publicationDate)
    }

    /**
     * Asks for up to moduleConfiguration.maximumDays of issues for the titles, starting from date.
     * Items already in the list by equality are skipped, so paging from the same date twice adds
     * nothing; lists of 0 or 1 items are not sorted.
     */
    internal suspend fun fetchProvisionalsForDate(date: String) {
        val response = kioskRepository.getProvisionals(titles, date, moduleConfiguration.maximumDays)
        // The list is read on the main thread, so it is only changed there as well.
        withContext(Dispatchers.Main.immediate) {
            response.provisionalItems.forEach { item ->
                if (!provisionalItems.contains(item)) {
                    provisionalItems.add(item)
                }
            }
            if (provisionalItems.size > 1)
                provisionalItems.sortWith(PublicationDateComparator())
        }
    }


    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): dk.velrotor.archive.ArchiveViewHolder {
        val view = layoutInflater.inflate(R.layout.archive__layout, parent, false)
        return dk.velrotor.archive.ArchiveViewHolder(view)
    }

    /**
     * Runs on every bind: it sets visibility from the archive flag, attaches a fresh
     * GridLayoutManager with gridColumns and reuses the single adapter.
     */
    override fun bindViewHolder(holder: dk.velrotor.archive.ArchiveViewHolder, position: Int) {
        val context = holder.view.context

        if (!moduleConfiguration.archive) {
            holder.layout!!.visibility = View.GONE
        } else {
            holder.layout!!.visibility = View.VISIBLE
        }
        holder.recyclerView?.layoutManager = GridLayoutManager(context, gridColumns)
        holder.recyclerView?.adapter = this.archiveItemAdapter

        // Paging continues from the oldest loaded item's date; last() throws if the list is still
        // empty. The listener of an earlier bind is removed first, so one scroll loads one page.
        holder.recyclerView?.clearOnScrollListeners()
        holder.recyclerView?.addOnScrolledToEndGridManager {
            if (moduleConfiguration.archive) {
                // The list is newest first, so last() is the oldest loaded issue and paging
                // continues further back.
                val lastPublicationDate = provisionalItems.last()
                newDateSelected(0L, lastPublicationDate.publicationDate, holder)
            }
        }
        updateAdapter()

        // Shows the picked day, or the newest issue's date when none is picked.
        holder.titleView?.text = formatPublicationDate()
        // Each bind reloads and rescrolls to the picked day, so it survives the view being
        // recreated.
        if (dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis != 0L) {
            newDateSelected(dk.velrotor.archive.ArchiveModule.Companion.selectedDateMillis, "", holder)
        }
        holder.titleView?.setOnClickListener(ViewClickListener(holder, this))
    }

    /**
     * Opens the picker titled with the current date text, and does nothing when there is no text.
     */
    private class ViewClickListener(private val holder: dk.velrotor.archive.ArchiveViewHolder, private val module: dk.velrotor.archive.ArchiveModule, ) :
        View.OnClickListener {
        override fun onClick(view: View) {
            if (module.formatPublicationDate() != null) {
                module.formatPublicationDate()?.let { module.showDatePicker(it, holder) }
            }
        }
    }

    /**
     * Starts a new open-or-download job only when none is running, so repeated taps open a single
     * item. Throws if dialogHelper is null.
     */
    override fun onItemClick(provisionalItem: ProvisionalItem) {
        onItemJob?.takeIf { it.isActive } ?: run {
            onItemJob = fragmentLifecycleScope.launch(context = Dispatchers.Default) {
                showLoading()
                openCatalogHelper.openProvisionalOrDownload(provisionalItem, dialogHelper!!)
                hideLoading()
            }
        }
    }
}
