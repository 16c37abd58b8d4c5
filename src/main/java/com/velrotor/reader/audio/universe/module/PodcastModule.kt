/*
 * Loads podcasts with their episodes from the repository as a flow, turns them into one list of
 * episode items sorted newest first, and shows them in a horizontal list or grid under a styled
 * title. Both markLoadedSuspend and onRelease start collecting through getFlowOfPodcasts in
 * fragmentLifecycleScope. Each emission is stored on the main thread, then either marks the module
 * loaded or is resubmitted to the adapter that is already bound. bindViewHolder reads the stored
 * items and applies the configured limit. Episode clicks go to the injected interaction and then
 * to audioPlayerManager, which must be assigned before any click.
 */
package com.velrotor.reader.audio.universe.module

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.velrotor.reader.audio.universe.AudioUniverseAdapter
import com.velrotor.reader.audio.universe.AudioUniverseItem
import com.velrotor.reader.audio.universe.AudioUniverseListClickListener
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest

class PodcastModule(
    private val audioRepository: AudioRepository,
    audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val interaction: PodcastModuleClicks,
) : VLModule<PodcastModuleViewHolder, PodcastModuleConfiguration>(), AudioUniverseListClickListener,
    PodcastModuleClicks {

    /**
     * Assigned in createViewHolder, so it must not be read before a view holder has been created.
     */
    lateinit var prefs: SharedPreferences

    private val tag: String = PodcastModule::class.java.simpleName
    private var items: List<AudioUniverseItem>? = null
    private val checkModuleTitle = CheckModuleTitle()
    private var adapter: AudioUniverseAdapter? = null
    /**
     * Not assigned in this class; onEpisodeClick throws UninitializedPropertyAccessException if
     * nothing sets it first.
     */
    lateinit var audioPlayerManager: AudioPlayerManager
    /**
     * Never changed here, so viewType is always 14.
     */
    private var numberOfItemsShown = 14

    private val transformationUnitDisplay = TransformationUnitDisplay()

    override val viewType: Int
        get() = numberOfItemsShown

    /**
     * Keeps podcasts that have at least one episode and, when the configuration has a title, whose
     * podcast title equals it exactly. Every episode of each kept podcast becomes one item. For
     * example, two matching podcasts with 3 and 2 episodes give 5 items ordered by date, newest
     * first. Empty input gives an empty list.
     */
    private fun generateListOfAdapterItems(listOfPodcastsWithEpisodes: List<PodcastWithEpisodes>): List<AudioUniverseItem> {

        val filteredPodcastList = mutableListOf<PodcastWithEpisodes>()
        val newList = mutableListOf<AudioUniverseItem>()

        if (moduleConfiguration.title != null) {
            listOfPodcastsWithEpisodes.forEach {
                if (it.episodes.isNotEmpty() && it.podcast.title == moduleConfiguration.title) {
                    filteredPodcastList.add(it)
                }
            }
        } else {
            listOfPodcastsWithEpisodes.forEach {
                if (it.episodes.isNotEmpty()) {
                    filteredPodcastList.add(it)
                }
            }
        }

        filteredPodcastList.forEach { podcast ->
            podcast.episodes.forEach { episode ->
                newList.add(
                    AudioUniverseItem.PodcastModuleItem(
                        podcast = podcast,
                        episode = episode,
                        appResources = appResources,
                        podcastModuleClicks = this,
                        podcastModuleListClick = this
                    )
                )
            }
        }

        if (newList.size > 1) {
            // The cast cannot fail, because every item added above is a PodcastModuleItem.
            newList.sortByDescending { (it as AudioUniverseItem.PodcastModuleItem).date }
        }

        return newList
    }

    override suspend fun markLoadedSuspend() {
        // Returns right after launching, because getFlowOfPodcasts only starts collection and does
        // not wait for data.
        showLoading()
        getFlowOfPodcasts()
    }

    private fun getFlowOfPodcasts() {
        // The directory and fileName are force-unwrapped, so a null in either throws before
        // collection starts.
        audioRepository.getPodcastsWithEpisodes(
            directory = moduleConfiguration.directory!!,
            fileName = moduleConfiguration.fileName!!,
        ).catch {
            // A failure is logged and ends this collection, so no further emissions arrive until
            // getFlowOfPodcasts runs again.
            Logging.error(this, "Setup of Podcast Module failed with settings: directory: ${moduleConfiguration.directory}, filename: ${moduleConfiguration.fileName}", it)
        }.mapLatest { listOfPodcast ->
            withContext(Dispatchers.Main) {
                setItems(generateListOfAdapterItems(listOfPodcast))
                // The first emission goes through markLoaded so the module gets bound. Later
                // emissions only resubmit the list to the adapter that is already bound.
                if (isLoadedAndShown) {
                    updateView()
                } else {
                    markLoaded()
                }
            }
        }.launchIn(fragmentLifecycleScope)
    }

    /**
     * Runs only when the title has text. It sets the size and an optional local font. For margins,
     * it takes the left one from leftMargin, keeps the top and right ones, and takes the bottom
     * one from marginBelowTitle, converted from dp. Any exception, such as layout params that are
     * not MarginLayoutParams, is logged, and the rest of the styling is skipped.
     */
    private fun applyTitleStyle(context: Context, title: TextView?) {
        try {
            if (!title?.text.isNullOrEmpty()) {
                title!!.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())
                if (moduleConfiguration.moduleTitleFont.isNotEmpty()) {
                    LocalFonts().applyLocalFont(context, moduleConfiguration.moduleTitleFont, title)
                }
                val marginBottom = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                val marginLeft = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                val marginRight = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                val topMarging = if (title.layoutParams as? ViewGroup.MarginLayoutParams != null) {
                    val layoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin
                } else {
                    0
                }
                val bottomMarging = transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                val params = title.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(getTitleLeftMargin(title), topMarging, marginRight, bottomMarging)
                title.layoutParams = params
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error podcast module")
        }
    }

    private fun applyTitleColor(title: TextView?) {
        if (title != null) {
            try {
                // Color.parseColor throws for a value it cannot parse. The exception is caught
                // below and the current text color stays.
                val colorHexCode = Color.parseColor(moduleConfiguration.moduleTitleColor)
                title.setTextColor(colorHexCode)
            } catch (e: Exception) {
                Logging.debug(this, "Parsing error custom title color module called $tag")
            }
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle converted from dp and keeps the other
     * three. Only NumberFormatException is caught here, so a failed cast to MarginLayoutParams
     * leaves this method as an exception.
     */
    private fun applyMarginAboveTitle(view: View) {
        try {
            val marginTop: Int? = if (view.layoutParams as? ViewGroup.MarginLayoutParams != null) {
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin
            } else {
                0
            }

            val newMarginTop = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            val marginLeft = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            val marginRight = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            val marginBottom = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            params.setMargins(marginLeft, newMarginTop, marginRight, marginBottom)
            view.layoutParams = params
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error podcast module")
        }
    }

    private fun getTitleLeftMargin(view: View): Int {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The result comes only from the configured leftMargin in dp; the current left margin of
        // the view is not used.
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    override fun onRelease() {
        // Each pull-to-refresh launches another collection in fragmentLifecycleScope.
        // bindViewHolder calls stopRefreshing when it runs.
        showRefreshing()
        getFlowOfPodcasts()
    }

    override fun onEpisodeClick(episode: PodcastEpisode) {
        // The injected interaction handles the click first. After that, all rows are redrawn
        // before playback starts on the main thread.
        interaction.onEpisodeClick(episode)
        adapter?.notifyDataSetChanged()
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            audioPlayerManager.playEpisode(
                episode = episode,
                audioTrackingSource = AudioTrackingSource.FrontPage,
                dialogHelper = dialogHelper
            )
        }
    }

    /**
     * Delegates to the injected interaction, so highlighting follows whatever LiveData it
     * supplies.
     */
    override fun provideHighLightContentId(): MutableLiveData<String> = interaction.provideHighLightContentId()

    override fun onBrowseClicked() {
        navigator.openPodcastBrowser()
    }

    override fun onPodcastClicked(podcast: Podcast) {
        navigator.openPodcast(podcast.id)
    }

    override fun bindViewHolder(holder: PodcastModuleViewHolder, position: Int) {
        // The adapter is normally created in createViewHolder, so it is rebuilt here only when
        // that has not happened.
        if (adapter == null) {
            adapter = AudioUniverseAdapter(Glide.with(holder.playerLayout.context), moduleConfiguration)
        }

        with(holder.episodeList) {
            adapter = this@PodcastModule.adapter
        }

        // define title and style
        checkModuleTitle.applyTitle(jsonTitleInput = moduleConfiguration.moduleTitle, titleTextView = holder.title)
        applyTitleStyle(holder.view.context, holder.title)
        applyMarginAboveTitle(holder.playerLayout)
        applyTitleColor(holder.title)

        // Check how many rows
        if (moduleConfiguration.numberOfRows == 1) {
            // One row gives a horizontal linear list. Any other value gives a horizontal grid with
            // that many rows; for example, 2 shows two rows that scroll sideways.
            holder.episodeList.layoutManager = LinearLayoutManager(holder.episodeList.context, LinearLayoutManager.HORIZONTAL, false)
        } else {
            holder.episodeList.layoutManager = GridLayoutManager(holder.episodeList.context, moduleConfiguration.numberOfRows, GridLayoutManager.HORIZONTAL, false)
        }

        // Check if there is a limit
        val limitedItems = items?.let {
            if (moduleConfiguration.limit != null) {
                it.take(moduleConfiguration.limit!!) // Apply the limit if it is specified
            } else {
                it // Use the non-limited items list
            }
        }

        adapter?.submitList(limitedItems) // Use the limitedItems list to set data

        // Ends the refresh indicator started by onRelease once the data is bound.
        stopRefreshing()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): PodcastModuleViewHolder {
        // The view holder is inflated without attaching it to the parent, and a left-margin
        // decoration is added to its episode list.
        val holder = PodcastModuleViewHolder(layoutInflater.inflate(R.layout.podcast_module, parent, false)).also {
            addLeftMarginDecoration(it.episodeList)
        }
        // Replaces any earlier adapter, and bindViewHolder then reuses this one.
        adapter = AudioUniverseAdapter(Glide.with(holder.playerLayout.context), moduleConfiguration)

        // Mode 0 is Context.MODE_PRIVATE. The flag is reset to false each time a view holder is
        // created and set to true only by a click on Show all.
        prefs = holder.playerLayout.context.getSharedPreferences("dk.velrotor.podcastModule", 0)
        prefs.edit().putBoolean("podcastLinkClicked", false).apply()

        // Setup "Show all" Button
        if (moduleConfiguration.enableShowAllButton) {
            holder.subtitle.setOnClickListener {
                prefs.edit().putBoolean("podcastLinkClicked", true).apply()
            }
            holder.subtitle.text = appResources.getString(R.string.podcast_show_all)
        } else {
            holder.subtitle.visibility = View.GONE
        }
        return holder
    }

    /**
     * Only stores the list; nothing is redrawn until bindViewHolder or updateView runs.
     */
    fun setItems(items: List<AudioUniverseItem>?) {
        this.items = items
    }

    /** Shows the items of a later emission in the list that is already bound. */
    private fun updateView() {
        // Applies the same limit rule as bindViewHolder, without touching the layout manager or
        // the title.
        adapter?.submitList(moduleConfiguration.limit?.let { items?.take(it) } ?: items)
    }

    override fun onViewAttached(holder: PodcastModuleViewHolder) {
    }

    override fun onViewDetached(holder: PodcastModuleViewHolder) {
    }

}
