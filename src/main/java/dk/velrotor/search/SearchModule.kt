/*
 * Runs a paged full-text search over the titles of the region selected for this tab, optionally
 * limited to a date range, and shows the hits in a list whose items open a catalog page.
 * createViewHolder inflates the view and starts loading the earliest and latest searchable dates;
 * these reach the date buttons through two LiveData values that observeDates watches.
 * bindViewHolder wires the search field, the two Material date pickers and the results list, and
 * after layout it reruns the stored query while more pages are expected. offset, hasQuery,
 * currentQuery, dateFrom and dateTo are shared by the field listener, the pickers, the URL builder
 * and the fetch coroutine. createViewHolder must run before reset, and the date range must have
 * loaded before a picker opens; the "N/A" guard on the buttons keeps the pickers closed until
 * then.
 */
package dk.velrotor.search

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.extensions.addItemSpacing
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the adapter's listener, so a tapped result arrives in onItemSelected.
 */
open class SearchModule(
    private val appResources: AppResources,
    private val contentApi: ContentApi,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<SearchViewHolder, SearchModuleConfiguration>(), SearchAdapter.SearchAdapterListener {

    /**
     * Read at bind time: 1 gives a vertical list, and any other value gives a grid with that many
     * columns and matching item spacing. markLoadedSuspend sets it to 2 on tablets, and that value
     * only applies from the next bind.
     */
    private var columns: Int = 1
        private set(value) {
            field = value
        }
    /**
     * Offset of the page the next performSearch asks for. Submitting or editing the query resets
     * it to 0, and each answer that carries nextOffset moves it forward.
     */
    private var offset = 0
    /**
     * Also used as viewType, which takeLinkQuery uses to find this module's row in the container
     * list.
     */
    private var spanCount = 7

    /** Job opening the catalog of a selected result; a new one is only started when this is not active. */
    private var searchJob: Job? = null

    /** Job fetching a page of search results; a new search cancels the one still running. */
    private var fetchJob: Job? = null

    /**
     * The last submitted query, or the one taken from a search link; it is rerun after layout and
     * passed along with the selected results.
     */
    private var currentQuery: String = ""
    /**
     * Starts true and gates the rerun in bindViewHolder. It stays true while the server returns a
     * nextOffset, turns false on the last page, and on an edit it is true only when the field is
     * non-empty.
     */
    private var hasQuery = true
    /**
     * Assigned in createViewHolder; reset() throws if it runs before that.
     */
    private lateinit var holder: SearchViewHolder

    /** Titles of the region that is selected for this tab. */
    private val titlesToSearch: List<String> by lazy {
        // The selected region id for this tab is compared with each region's id, and the last
        // match supplies the titles because the loop does not stop at the first one. With no
        // region list or no match, the result is an empty list, so TITLES is sent empty. Being
        // lazy, the value is worked out once and a later change of region is not seen.
        val retval = UserConfig.getSelectedRegion(tabbarItemConfiguration?.tabbarId.toString())
        tabbarItemConfiguration?.region?.let {
            var titles: MutableList<String> = ArrayList()
            for (region in it) {
                if (region.id != null) {
                    if (region.id == retval) {
                        titles = region.listOfTitles as MutableList<String>
                    }
                }
            }
            titles
        } ?: ArrayList()
    }

    /**
     * Holds the current result list; performSearch replaces it or appends to it, and an edit
     * empties it.
     */
    private val adapter = SearchAdapter(this)

    /**
     * yyyy-MM-dd strings sent as DATE_FROM and DATE_TO. They stay empty until the date range
     * loads, then hold its bounds, and the pickers overwrite them afterwards.
     */
    private var dateFrom = ""
    private var dateTo = ""
    /**
     * first is the earliest date and second the latest, as the pickers read them. Reading it
     * before the background load in createViewHolder finishes throws, because it is lateinit.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    /**
     * 0 means nothing has been picked yet; any other value is passed to the picker as its
     * preselected day.
     */
    private var selectedFromMillis: Long = 0
    private var selectedToMillis: Long = 0

    /**
     * Both start as "N/A", which the observers show unchanged on the buttons; the click guards in
     * bindViewHolder rely on that text to keep the pickers closed until real dates are posted.
     */
    private val dateFromLive: MutableLiveData<String> = MutableLiveData("N/A")
    private val dateToLive: MutableLiveData<String> = MutableLiveData("N/A")
    /**
     * Copied from spanCount when the object is built, so it is 7.
     */
    override val viewType = spanCount

    /**
     * The query is trimmed of every leading and trailing char up to and including space, which
     * covers control chars too, and then URI-encoded; for example "  cat " is sent as "cat". Each
     * placeholder of the url_search template is then filled: the titles are comma-joined before
     * encoding, CUSTOMER and CATALOG get empty values, and each page is asked for 60 results.
     */
    private fun buildSearchUrl(query: String, offset: Int): String {
        val trimmed = query.trim { it <= ' ' }
        val encodedQuery = Uri.encode(trimmed)
        val languageCode = StringHelper.getLanguageCode()
        val url = Replace.`in`(appResources.getString(SearchStringResources.url_search))
        URLHelper.addDefaultParameters(url)
        url.replace("QUERY", encodedQuery)
        url.replace("DATE_FROM", dateFrom)
        url.replace("DATE_TO", dateTo)
        url.replace("CUSTOMER", "")
        url.replace("CATALOG", "")
        url.replace("OFFSET", offset)
        url.replace("TITLES", Uri.encode(titlesToSearch.joinToString(",")))
        url.replace("LANGUAGE", languageCode)
        url.replace("LIMIT", 60)
        return url.build().toString()
    }

    /**
     * Like the three formatters below, it passes "N/A" through unchanged and turns an unparsable
     * input into "N/A" after printing the stack trace. It returns the two-digit day of a
     * yyyy-MM-dd string, so day 9 gives "09".
     */
    private fun formatDay(input: String): String {
        return if (input == "N/A") {
            "N/A"
        } else {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd")
                val date = inputFormat.parse(input)
                outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
    }

    /**
     * Gives the dd-MM-yyyy form used as the text of both date buttons.
     */
    private fun formatDayMonthYear(input: String): String {
        return if (input == "N/A") {
            "N/A"
        } else {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd-MM-yyyy")
                val date = inputFormat.parse(input)
                outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
    }

    /**
     * Returns the two-digit month; callers subtract 1 because Calendar months count from 0, so
     * "03" becomes 2.
     */
    private fun formatMonth(input: String): String {
        return if (input == "N/A") {
            "N/A"
        } else {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("MM")
                val date = inputFormat.parse(input)
                outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
    }

    /**
     * Returns the four-digit year, which the pickers pass straight to Calendar.set.
     */
    private fun formatYear(input: String): String {
        return if (input == "N/A") {
            "N/A"
        } else {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("yyyy")
                val date = inputFormat.parse(input)
                outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                "N/A"
            }
        }
    }

    /**
     * totalResults is the server's maxResults, the size of the whole result set, not of the page
     * just received. Zero results bring back the hint group with the search hint, and any other
     * count hides it.
     */
    private fun updateResultCount(holder: SearchViewHolder, totalResults: Int) {
        holder.resultCountText?.setVisibility(View.VISIBLE)
        holder.resultCountText?.setText(ContextHolder.getInstance().appResources.getString(SearchStringResources.search_result_count, totalResults))

        if (totalResults == 0) {
            holder.hintGroup?.setVisibility(View.VISIBLE)
            holder.hintText?.setText(ContextHolder.getInstance().appResources.getString(SearchStringResources.search_hint))
        }
        else{
            holder.hintGroup?.setVisibility(View.GONE)
        }
    }

    /**
     * Uses the search view's window token, so the keyboard is hidden for the window that holds the
     * field.
     */
    private fun hideKeyboard(searchView: SearchView) {
        val imm = searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    /**
     * Formats with the default time zone of SimpleDateFormat. The new dateFrom is used by the next
     * search and as the lower bound of the to picker, but no search starts until the query is
     * submitted again.
     */
    private fun applyFromDate(millis: Long, holder: SearchViewHolder) {
        dateFrom = SimpleDateFormat("yyyy-MM-dd").format(millis)
        holder.dateFromButton?.setText(formatDayMonthYear(dateFrom))
    }

    /**
     * Sets the upper bound of the next search's date range and the text of the to button.
     */
    private fun applyToDate(millis: Long, holder: SearchViewHolder) {
        dateTo = SimpleDateFormat("yyyy-MM-dd").format(millis)
        holder.dateToButton?.setText(formatDayMonthYear(dateTo))
    }

    /**
     * Queries shorter than 2 chars are ignored and leave the current list as it is. Any fetch
     * still running is cancelled first, so only the newest request can submit results.
     */
    private fun performSearch(query: String, holder: SearchViewHolder) {
        if (query.length < 2) {
            return
        }
        fetchJob?.cancel()
        fetchJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
            // The offset is read once, so the choice between replacing and appending the list
            // matches the page that was actually requested.
            val pageOffset = offset
            val searchUrl = buildSearchUrl(query, pageOffset)
            Logging.debug(this, "** searchUrl: {$searchUrl}")
            showLoading()
            try {
                val searchResult = contentApi.search(searchUrl)
                val results = searchResult.maxResults
                Logging.debug(this, "** search results: {$results}")
                withContext(Dispatchers.Main) {
                    // The first page replaces the list; a following page is appended to it.
                    if (pageOffset == 0) {
                        adapter.submitList(searchResult.searchResults)
                    } else {
                        adapter.submitList(adapter.currentList + searchResult.searchResults)
                    }
                    updateResultCount(holder, results)

                    // A nextOffset means more pages exist: it becomes the offset of the next
                    // rerun. Without one, hasQuery turns false and the reruns after layout stop.
                    searchResult.nextOffset?.let {
                        hasQuery = true
                        offset = it
                    }
                    if (searchResult.nextOffset == null)
                        hasQuery = false
                    TrackingUtilities.trackSearch(null, query, AbstractTracker.Action.Current, searchResult.searchResults?.size ?: 0)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logging.error(this, "Search failed", e)
                Logging.debug(this, "** search failed: {$e}")
            }
            hideLoading()
        }
    }

    /**
     * The from value also reveals the date row the first time a non-empty value arrives. Both
     * observers are tied to the fragment's lifecycle owner.
     */
    private fun observeDates(holder: SearchViewHolder) {
        dateFromLive.observe(fragmentLifecycleOwner, object : Observer<String> {
            override fun onChanged(obj: String?) {
                if (!obj.isNullOrEmpty()) {
                    if (holder.dateRow?.visibility == View.GONE)
                        holder.dateRow?.visibility = View.VISIBLE
                    holder.dateFromButton?.setText(formatDayMonthYear(obj))
                }
            }
        })
        dateToLive.observe(fragmentLifecycleOwner, object : Observer<String> {
            override fun onChanged(obj: String?) {
                if (!obj.isNullOrEmpty()) {
                    holder.dateToButton?.setText(formatDayMonthYear(obj))
                }
            }
        })
    }

    /**
     * A submit stores the query, restarts at offset 0, searches and hides the keyboard.
     */
    private fun bindSearchView(searchView: SearchView, holder: SearchViewHolder) {
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // A submit starts the result set over too: after a date change the same query is
                // submitted without an edit.
                override fun onQueryTextSubmit(query: String): Boolean {
                    currentQuery = query
                    offset = 0
                    performSearch(query, holder)
                    hideKeyboard(searchView)
                    return true
                }
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Every edit stops the running fetch and empties the list; no search runs
                    // until the query is submitted.
                    fetchJob?.cancel()
                    offset = 0
                    adapter.submitList(emptyList())
                    hasQuery = searchView.query.length > 0
                    return true
                }
            })
    }

    /**
     * setStart and setEnd limit the months the picker shows, and the validators limit the days
     * that can be chosen: from the earliest day on, and none after now.
     */
    private fun showFromDatePicker(holder: SearchViewHolder) {
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTheme(SearchStringIds.searchTitle)
        val constraintsBuilder = CalendarConstraints.Builder()

        // Calendar.getInstance() uses the local time zone and keeps the current time of day, which
        // set(year, month, day) leaves unchanged.
        val latest = Calendar.getInstance()
        val earliest = Calendar.getInstance()
        latest.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        earliest.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )
        constraintsBuilder.setEnd(latest.timeInMillis)
        constraintsBuilder.setStart(earliest.timeInMillis)
        // Both rules apply: no date before the earliest issue and none in the future.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(listOf(
            DateValidatorPointForward.from(earliest.timeInMillis), DateValidatorPointBackward.now())))
        builder.setCalendarConstraints(constraintsBuilder.build())
        builder.setTheme(SearchStringIds.searchHint)

        // Reopening the picker shows the day that was picked last time.
        if (selectedFromMillis != 0L)
            builder.setSelection(selectedFromMillis)
        val datePicker = builder.build()
        datePicker.show(childFragmentManager!!, null)
        // A positive click stores the millis for the next opening and updates dateFrom and the
        // button text.
        datePicker.addOnPositiveButtonClickListener(object : MaterialPickerOnPositiveButtonClickListener<Long> {
            override fun onPositiveButtonClick(date: Long) {
                selectedFromMillis = date
                applyFromDate(date, holder)
            }
        })
    }

    /**
     * The range is that of the from picker, but no day before the picked from date can be chosen.
     * startDate is worked out from dateFrom, so dateFrom must hold a parsable date when this runs.
     */
    private fun showToDatePicker(holder: SearchViewHolder) {
        val builder = MaterialDatePicker.Builder.datePicker()
        builder.setTheme(SearchStringIds.searchTitle)
        val constraintsBuilder = CalendarConstraints.Builder()

        val latest = Calendar.getInstance()
        val earliest = Calendar.getInstance()
        latest.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        earliest.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )
        constraintsBuilder.setEnd(latest.timeInMillis)
        constraintsBuilder.setStart(earliest.timeInMillis)
        // The picker's days are UTC midnights, so the from day is taken at UTC midnight: it can
        // itself be picked as the to date.
        val startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() drops the time of day and other fields that getInstance fills in, so the set
        // below yields exactly 00:00 UTC of the from day.
        startDate.clear()
        startDate.set(
            formatYear(dateFrom).toInt(),
            formatMonth(dateFrom).toInt() - 1,
            formatDay(dateFrom).toInt()
        )
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(listOf(
            DateValidatorPointForward.from(startDate.timeInMillis), DateValidatorPointBackward.now())))
        builder.setCalendarConstraints(constraintsBuilder.build())
        builder.setTheme(SearchStringIds.searchHint)

        // Preselects the last picked to day when there is one.
        if (selectedToMillis != 0L)
            builder.setSelection(selectedToMillis)
        val datePicker = builder.build()
        datePicker.show(childFragmentManager!!, null)
        datePicker.addOnPositiveButtonClickListener(object : MaterialPickerOnPositiveButtonClickListener<Long> {
            override fun onPositiveButtonClick(date: Long) {
                selectedToMillis = date
                applyToDate(date, holder)
            }
        })
    }

    /**
     * The date observers are registered first so the buttons can receive the loaded range. Next
     * come the layout manager chosen by columns, the date buttons, the rerun after layout, the
     * adapter and the search field.
     */
    override fun bindViewHolder(holder: SearchViewHolder, position: Int) {
        val context = holder.itemView.context

        observeDates(holder)

        if (columns == 1)
            holder.resultsList?.layoutManager = LinearLayoutManager(context)
        else
            holder.resultsList?.layoutManager = GridLayoutManager(context, columns)
        holder.dateFromButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // "N/A" on the button means the range has not loaded yet, and the picker would
                // then read the unset pair of bounds.
                if (holder.dateFromButton?.text != "N/A")
                    showFromDatePicker(holder)
            }
        })
        holder.dateToButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (holder.dateToButton?.text != "N/A")
                    showToDatePicker(holder)
            }
        })

        holder.resultsList?.let {
            // After layout, the stored query is run again if more results are expected: the next
            // page is fetched and appended when the view is bound again.
            whenLaidOut(it) {
                if (hasQuery) {
                    performSearch(currentQuery, holder)
                }
            }
        }

        holder.resultsList?.setAdapter(adapter)
        holder.resultsList?.addItemSpacing(columns)

        // A tap anywhere on the field expands it, and its query listener drives the searches.
        holder.searchView?.let { searchView ->
            searchView.setOnClickListener(SearchViewClickListener(searchView))
            bindSearchView(searchView, holder)
        }
    }

    override fun onViewAttached(holder: SearchViewHolder) {
    }

    override fun onViewDetached(holder: SearchViewHolder) {
    }

    /**
     * The date range loads on IO while the view is inflated. The stored query is put back into the
     * field without submitting it, and the intro text is shown as the hint.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): SearchViewHolder {

        // lateinit fields are assigned off the main thread; postValue then delivers the bounds to
        // the main-thread observers.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            this@SearchModule.latestAndEarliestDatesToSearch =
                GetDatesFromTitles().getDates(titlesToSearch, appResources)
            this@SearchModule.dateFrom = latestAndEarliestDatesToSearch.first
            this@SearchModule.dateTo = latestAndEarliestDatesToSearch.second
            dateFromLive.postValue(dateFrom)
            dateToLive.postValue(dateTo)
        }

        val fragmentView = layoutInflater.inflate(R.layout.module_search_layout, parent, false)
        holder = SearchViewHolder(fragmentView)
        holder.searchView?.setQuery(currentQuery, false)
        holder.hintText?.setText(ContextHolder.getInstance().appResources.getString(SearchStringResources.search_intro))
        return holder
    }

    /**
     * Restores the empty state: the count is hidden and cleared, and the hint group shows the
     * search hint.
     */
    fun reset() {
        holder.resultCountText?.setVisibility(View.INVISIBLE)
        holder.resultCountText?.setText("")
        holder.hintGroup?.setVisibility(View.VISIBLE)
        holder.hintText?.setText(ContextHolder.getInstance().appResources.getString(SearchStringResources.search_hint))
    }

    /**
     * searchResults must be non-empty, because first() picks the result whose customer, catalog
     * and page are opened. The whole list, together with currentQuery, goes along as the result
     * set.
     */
    override fun onItemSelected(searchResults: List<SearchResult>) {

        val searchResultSet = ModuleSearchResultSet(
            currentQuery,
            searchResults
        )

        val searchResult = searchResults.first()
        Logging.debug(this, "** onItemSelected First result {$searchResult}")

        // Taps made while a catalog is still being opened are ignored.
        if (searchJob?.isActive != true) {
            searchJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openCustomerCatalogOrDownload(
                    customer = searchResult.customer,
                    catalog = searchResult.getCatalogId(),
                    page = searchResult.getPageNumber(),
                    dialogHelper = dialogHelper!!,
                    searchResultSet = searchResultSet
                )
                hideLoading()
            }
        }
    }

    /**
     * Stops the refresh indicator, switches tablets to two columns, then takes any query passed in
     * by a search link.
     */
    override suspend fun markLoadedSuspend() {
        super.markLoadedSuspend()
        stopRefreshing()
        if (Screen.isTablet())
            columns = 2
        takeLinkQuery()
    }

    /**
     * A search link's query (the kiosk's "query" launch parameter) is taken once: it becomes the
     * current query, shown in the search field and searched at the first bind, and the module is
     * scrolled into view.
     */
    private suspend fun takeLinkQuery() = withContext(Dispatchers.Main) {
        // Launch parameters exist only on a BaseKtActivity; in any other host, no link query is
        // taken.
        val activity = container?.activity as? BaseKtActivity ?: return@withContext
        currentQuery = activity.launchParameters["query"] ?: return@withContext
        activity.launchParameters -= "query"
        // From here on the query is already taken, so a missing list or adapter only skips the
        // scroll.
        val list = container?.getRecyclerView() ?: return@withContext
        val modules = list.adapter ?: return@withContext
        (0 until modules.itemCount).firstOrNull { modules.getItemViewType(it) == viewType }?.let(list::scrollToPosition)
    }
}
