/*
 * Shows a horizontally scrolling list of RSS items and keeps it current in two ways. A direct
 * fetch through LiveFeedRepository posts into liveFeedItems, and a periodic WorkManager job leaves
 * its results in the shared ResultHolder. bindViewHolder builds the adapter and observes
 * liveFeedItems. onViewAttached enqueues the worker and then watches its WorkInfo, and
 * onViewDetached cancels the worker and clears ResultHolder. Both paths end in submitFiltered.
 * Item clicks go to LiveFeedHelper, which either validates the item first in a coroutine or opens
 * it directly.
 */
package dk.velrotor.live_feed

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.live_feed.feed_store.ResultHolder
import dk.velrotor.live_feed.job.LiveFeedWorker
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class LiveFeedModule(navigator: Navigator) :
    VLModule<LiveFeedModuleViewHolder, LiveFeedModuleConfiguration>(), LiveFeedAdapter.OnItemClickListener {
    override fun onItemClick(item: FullRSS, position: Int) {
        // A new helper is built on every click. validateItem uses the helper assigned here, so
        // validation can only run after this line.
        liveFeedHelper = LiveFeedHelper(null, authenticateManager)
        val shouldValidateUser = ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.shouldValidateUser)
        val config = moduleConfiguration.shouldValidateUser
        // The module value is used only when it is set and differs from the app flag; otherwise
        // the app flag is used. For example, app true and module null gives true, while app true
        // and module false gives false.
        val shouldValidate = if (config != null && config != shouldValidateUser) {
            config
        } else {
            shouldValidateUser
        }
        if (shouldValidate) {
            validateItem(item, position)
        } else {
            val shouldOpenExternal = ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.openItemsExternally)
            val external = moduleConfiguration.openItemsExternally
            // A non-null module setting overrides the app resource.
            val shouldOpenExternally = external ?: shouldOpenExternal
            // Until the direct fetch has posted its items, the items cached by the worker are used.
            liveFeedHelper.openItem(item,position,shouldOpenExternally,false, "RSS Frontpage",liveFeedItems.value ?: ResultHolder.items)
        }
    }

    @Inject
    lateinit var authenticateManager: AuthenticateManager
    /**
     * This value of 3 is also what viewType returns.
     */
    private val visibleItems = 3
    private var liveFeedItems: MutableLiveData<List<FullRSS>> = MutableLiveData()
    private val titleDisplay = TransformationUnitDisplay()
    private val titleChecker = CheckModuleTitle()
    private val tag = LiveFeedModule::class.java.simpleName
    /**
     * Default period for the worker; markLoadedSuspend replaces it only with a configured value
     * above 5. enqueueWorker reads it when it builds the request, and WorkManager raises periods
     * below its 15 minute minimum.
     */
    private var refreshIntervalMinutes: Long = 5
    private lateinit var liveFeedHelper: LiveFeedHelper
    private lateinit var adapter: LiveFeedAdapter
    /**
     * Null means this module has no request enqueued; enqueueWorker builds a new request only in
     * that case.
     */
    private var feedWorker: PeriodicWorkRequest? = null
    companion object {
        /**
         * Configured refresh interval in minutes for the live feed worker,
         * used when it is larger than the default
         */
        private val configuredRefreshInterval = ContextHolder.getInstance().getAppResources()
            .getLong(ConfigKey.refreshIntervalMinutes)
    }

    /**
     * filter list based on category and submit the list
     */
    private fun submitFiltered(list: List<FullRSS>, adapter: LiveFeedAdapter) {
        // The filter keeps titles that contain the category, ignoring case, so "sport" keeps
        // "Sports results". A null or empty category submits the list unchanged.
        val category = moduleConfiguration.category
        if (!category.isNullOrEmpty()) {
            adapter.submitList(
                list.filter {
                    it.title.contains(category, ignoreCase = true)
                }
            )
        } else {
            adapter.submitList(list)
        }
    }

    private fun validateItem(item: FullRSS, position: Int) {
        val shouldOpenExternal = ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.openItemsExternally)
        val external = moduleConfiguration.openItemsExternally
        val shouldOpenExternally = external ?: shouldOpenExternal
        // The coroutine runs in the fragment's lifecycle scope and is cancelled with it. Until the
        // direct fetch posts a value, the worker's cached items are passed instead.
        fragmentLifecycleScope.launch {
            liveFeedHelper.validateLiveFeedItem(item, position, shouldOpenExternally,"RSS Frontpage",liveFeedItems.value ?: ResultHolder.items)
        }
    }

    /**
     * DeDeAttach the worker
     */
    private fun detachWorker() {
        try {
            if(feedWorker != null){
                // Cancels only this module's request, and only when this module has enqueued one.
                WorkManager.getInstance(ContextHolder.getInstance().getContext()).cancelWorkById(feedWorker!!.id)
            }
            Log.d("WORKER_RSS_FEED","LiveFeedWorker successfully deDeAttach")
            // Clearing the holder and nulling feedWorker lets the next onViewAttached enqueue a
            // fresh request. An exception skips both resets and is only logged.
            ResultHolder.clearItems()
            feedWorker = null
        }catch (ex:Exception){
            Log.d("WORKER_RSS_FEED","LiveFeedWorker  failed to deDeAttach")

        }
    }

    /**
     * Attach worker
     */
    private fun enqueueWorker() {
        val data = Data.Builder()
        // The worker reads the feed URL from its input data under this key.
        data.putString("URL_LIVE_FEED_SELECTED", moduleConfiguration.rssUrl)
        if(feedWorker == null){
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The flex interval is twice the period, for example a 5 minute period with a 10
            // minute flex; WorkManager limits the flex to the period.
            feedWorker = PeriodicWorkRequest.Builder(LiveFeedWorker::class.java,refreshIntervalMinutes,TimeUnit.MINUTES,refreshIntervalMinutes * 2,TimeUnit.MINUTES)
                .setInputData(data.build())
                .setInitialDelay(1,TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            Log.d("WORKER_RSS_FEED","Create the rssWorker LiveFeedWorker")
            // The unique name joins the tag and the URL, and REPLACE makes a re-enqueue with the
            // same URL replace the earlier job instead of adding a second one.
            WorkManager.getInstance(ContextHolder.getInstance().getContext()).enqueueUniquePeriodicWork("$tag ${moduleConfiguration.rssUrl}", ExistingPeriodicWorkPolicy.REPLACE, feedWorker!!)
            Log.d("WORKER_RSS_FEED","LiveFeedWorker add the worker into WorkManager")
        }
    }

    private fun applyTitleStyle(context: Context, titleTextView: TextView?) {
        try {
            if (titleTextView != null) {
                // Styling applies only to a title that already has text, so
                // titleChecker.applyTitle must run first in bindViewHolder.
                if (titleTextView.text.isNullOrEmpty().not()) {
                    moduleConfiguration.moduleTitleSize?.let {
                        titleTextView.setTextSize(it.toFloat())
                    }
                   moduleConfiguration.moduleTitleFont?.let {
                       if (it.isNullOrEmpty().not()){
                           val fonts = LocalFonts()
                           val fontSource = it
                           fonts.applyLocalFont(context,fontSource,titleTextView)
                       }
                   }
                    // The current margins are read before setMargins so that the top and right
                    // margins survive. The left margin comes from getMarginPx, and the bottom
                    // margin becomes marginBelowTitle converted from dp to px. A failed cast is
                    // caught below and logged.
                    val topMargin = (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?.let { it }?: 0
                    val bottomMargin = (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?.let { it }
                    val leftMargin = (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                    moduleConfiguration.marginBelowTitle?.let{
                        val marginBelowTitle = titleDisplay.dpToPx(it)
                        (titleTextView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                            getMarginPx(titleTextView),
                            topMargin ?: 0,
                            (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                            marginBelowTitle
                        )
                        titleTextView.layoutParams =
                            (titleTextView.layoutParams as ViewGroup.MarginLayoutParams)

                    }
                }
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error live feed model")
        }
    }

    private fun applyTitleColor(titleTextView: TextView?) {
        try {
            if (titleTextView != null) {
                // A missing or malformed color string throws, and the catch leaves the current
                // color in place.
                titleTextView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            }
        } catch (e: java.lang.Exception) {
            Logging.debug(
                this,
                "Parsing error custom title color module called " + tag
            )
        }
    }

    private fun applyMarginAboveTitle(view: View) {
        try {
            if (moduleConfiguration.marginAboveTitle != null) {
                // The dp value converted to px becomes the top margin, and the other three sides
                // keep their current values.
                val aboveTitle =
                    titleDisplay.dpToPx(moduleConfiguration.marginAboveTitle!!)
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                    aboveTitle,
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                )
                // Assigning the params again makes the view lay itself out with the new margin.
                view.setLayoutParams(view.layoutParams)
            }
        } catch (ex: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error live feed module")
        }
    }

    /**
     * Returns the configured left margin in px, using 0 dp when none is set.
     */
    private fun getMarginPx(view: View): Int {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        var marginLeft = 0
        moduleConfiguration.leftMargin?.let {
            marginLeft = it
        }
        return titleDisplay.dpToPx(marginLeft)
    }

    private fun observeWorkInfo(){
        Log.d("WORKER_RSS_FEED","LiveFeedWorker listener is ready")
        feedWorker?.let{
            // The observer is tied to the fragment lifecycle and fires on each WorkInfo change of
            // this request. ResultHolder is copied into a new list, and an empty holder leaves
            // both the list and the refresh indicator untouched.
            WorkManager.getInstance(ContextHolder.getInstance().getContext()).getWorkInfoByIdLiveData(it.id).observe(fragmentLifecycleOwner, Observer { workInfo:WorkInfo? ->
                val items = mutableListOf<FullRSS>()
                items.addAll(ResultHolder.items)
                if (items.isEmpty().not()){
                    showRefreshing()
                    Log.d("WORKER_RSS_FEED","LiveFeedWorker prepare to update. List size ${ResultHolder.items.size}")
                    workInfo?.apply {
                        Log.d(tag,"LiveFeedWorker New data is was fetch and submit the list")
                        // The adapter field is read when the callback fires, so it submits to the
                        // adapter from the latest bind.
                        submitFiltered(items,adapter)
                    }
                    stopRefreshing()
                }
            })
        }
    }

    override fun onViewAttached(holder: LiveFeedModuleViewHolder) {
        // Enqueueing must come first, because observeWorkInfo needs the id of feedWorker.
        enqueueWorker()
        observeWorkInfo()
    }

    override fun onViewDetached(holder: LiveFeedModuleViewHolder) {
        detachWorker()
    }

    override val viewType: Int
        get() = visibleItems

    override fun onSwipeToRefresh() {
        showRefreshing()
        Logging.debug(this, "show refresh LiveFeed teaser")
        // Runs on the main dispatcher; getLiveFeedItems suspends while the repository fetches.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getLiveFeedItems()
        }
    }

    override fun bindViewHolder(holder: LiveFeedModuleViewHolder, position: Int) {
        // Each bind creates a new adapter, and the observers below then submit to it.
        adapter = LiveFeedAdapter(this,moduleConfiguration)
        holder.recyclerView.adapter = adapter
        titleChecker.applyTitle(moduleConfiguration.moduleTitle, holder.titleView)
        val context = holder.view.context
        applyTitleStyle(context,holder.titleView)
        applyMarginAboveTitle(holder.container)
        applyTitleColor(holder.titleView)
        // Any value other than 1 gives a horizontal grid with that many rows; for example, 2 lays
        // items out in two rows that scroll sideways.
        if(moduleConfiguration.numberOfRows != 1) {
            holder.recyclerView.layoutManager = GridLayoutManager(holder.recyclerView.context, moduleConfiguration.numberOfRows, RecyclerView.HORIZONTAL, false)
        } else {
            holder.recyclerView.layoutManager = LinearLayoutManager(holder.recyclerView.context, RecyclerView.HORIZONTAL, false)
        }
        if (moduleConfiguration.moduleBackgroundColor.isNullOrEmpty().not()){
            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            }catch (ex: IllegalArgumentException){
                Logging.debug(this, "parsing color error LiveFeed module")
            }
        }
        // One observer at a time; it submits to the adapter of the latest bind.
        liveFeedItems.removeObservers(fragmentLifecycleOwner)
        liveFeedItems.observe(fragmentLifecycleOwner) {
            if (it.isNullOrEmpty().not() ){
                submitFiltered(it.toMutableList(),adapter)
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): LiveFeedModuleViewHolder {
        val view = layoutInflater.inflate(LiveFeedLayout.liveFeedModule, parent, false)
        val viewHolder = LiveFeedModuleViewHolder(view)
        // The cast requires the inflated layout to supply a LinearLayoutManager, which gets a
        // prefetch count of 4 for its first layout.
        val layoutManager = (viewHolder.recyclerView.layoutManager as LinearLayoutManager)
        layoutManager.initialPrefetchItemCount = 4
        viewHolder.recyclerView.apply {
            addLeftMarginDecoration(this)
        }
        // The snap helper gets the same left margin in px, so snapped items line up with the
        // margin.
        val marginLeft = titleDisplay.dpToPx(moduleConfiguration.leftMargin)
        VLModuleSnapHelper(marginLeft).apply {
            attachToRecyclerView(viewHolder.recyclerView)
        }
        return viewHolder
    }

    private suspend fun getLiveFeedItems() {
        val url = moduleConfiguration.rssUrl
        val repository = LiveFeedRepository()
        // Without a URL the method returns before it stops refreshing or marks the module loaded.
        if (url == null) return
        val result = repository.getLiveFeedItems(url)
        // Posting the value (the container loads modules off the main thread) triggers the
        // observer registered in bindViewHolder, which filters the list and submits it to the
        // adapter.
        liveFeedItems.postValue(result)
        stopRefreshing()
        Logging.debug(this, "called livefeed")
        // markLoaded is called only on the first successful pass; later refreshes skip it.
        if (!isLoaded) {
            markLoaded()
        }
    }

    override suspend fun markLoadedSuspend() {
        ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.loadedFlag)
        // Only values above 5 replace the default, so 30 becomes the period while 3 leaves it at
        // 5.
        if (configuredRefreshInterval > 5) {
            refreshIntervalMinutes = configuredRefreshInterval
        }
        // Swipe to refresh is enabled before the first fetch, and each swipe runs getLiveFeedItems
        // again through onSwipeToRefresh.
        setSwipeRefreshEnabled(true)
        getLiveFeedItems()
    }
}
