/*
 * Shows a playlist as a module. bindViewHolder loads the playlist items on the IO dispatcher and
 * builds a YoutubeContentAdapter over either all of them or a capped prefix. It then switches to
 * the main thread to attach the adapter and to style the title and container from
 * moduleConfiguration. A shared-preferences flag carries a see-more tap across one rebind: the
 * click sets it, the rebind reads it to skip the cap, and the bind then clears it. The style
 * helpers catch and log their parsing errors, so a rejected value leaves that property as it was.
 * markLoadedSuspend checks the configuration before marking the module loaded.
 */
package dk.velrotor.youtube.kiosk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import dk.velrotor.youtube.R
import dk.velrotor.youtube.util.YoutubeConfigChecker
import dk.velrotor.youtube.util.YoutubeContentAdapter
import dk.velrotor.youtube.util.YoutubePlaylistLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class YoutubeModule() : VLModule<YoutubeViewHolder, YoutubeModuleConfiguration>() {
    /**
     * Assigned only inside bindViewHolder, and only after a non-empty playlist has been fetched;
     * reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var prefs :SharedPreferences
    private val simpleName: String
    private val transformationDisplay: TransformationUnitDisplay
    private val titleChecker: CheckModuleTitle
    val appResources: AppResources

    /**
     * Returns spanCount, so every YoutubeModule reports view type 4. The getter reads the field at
     * call time, so it does not matter that spanCount is declared below it.
     */
    override val viewType: Int
        get() = spanCount
    private val spanCount = 4


    init {
        simpleName = YoutubeModule::class.java.simpleName
        transformationDisplay = TransformationUnitDisplay()
        titleChecker = CheckModuleTitle()
        // Read from ContextHolder.instance once at construction, so the module keeps that
        // resources object for its whole life.
        appResources = ContextHolder.instance.appResources

    }

    /**
     * Each call starts a fresh coroutine in fragmentLifecycleScope that fetches the playlist
     * again. Nothing is cached between binds, including the rebind that see-more triggers.
     */
    override fun bindViewHolder(holder: YoutubeViewHolder, position: Int) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val fetchPlaylistItems =
                YoutubePlaylistLoader().fetchPlaylistItems(appResources.getString(R.string.youtube_playlist))
            // A null or empty playlist ends the coroutine before any view is touched. The holder
            // keeps whatever it showed before, and on a first bind prefs stays unassigned.
            if (fetchPlaylistItems == null || fetchPlaylistItems.isEmpty()) {
                return@launch
            }
            // The preference file name is fixed, so every YoutubeModule instance reads and writes
            // the same see-more flag.
            prefs =
                holder.seeMore.context.getSharedPreferences(
                    "dk.velrotor.youtubeModule",
                    Context.MODE_PRIVATE
                )
            // A limit of zero or less, or a tap on see-more, means no cap. Otherwise the list is cut
            // to min(size, limit), e.g. 12 items with limit 5 gives items 0..4, and 3 items with
            // limit 5 keeps all 3.
            val adapter =
                if (moduleConfiguration.limit > 0 && !prefs.getBoolean("youtubeMoreVideos", false)) YoutubeContentAdapter(
                    holder.view.context,
                    fetchPlaylistItems.subList(
                        0,
                        if (fetchPlaylistItems.size < moduleConfiguration.limit) fetchPlaylistItems.size else moduleConfiguration.limit
                    ),
                    false
                )
                else YoutubeContentAdapter(holder.view.context, fetchPlaylistItems, false)

            // View updates must run on the main thread, so the adapter and styling are applied
            // inside withContext(Dispatchers.Main) after the IO work finishes.
            withContext(Dispatchers.Main) {
                holder.list.adapter = adapter
                holder.seeMore.visibility = View.VISIBLE
                titleChecker.applyTitle(moduleConfiguration.moduleTitle, holder.title)
                // styleTitle returns early when the title text is empty, so it runs after
                // applyTitle has had the chance to set the text.
                styleTitle(holder.view.context, holder.title)
                applyTopMargin(holder.container)
                applyTitleColor(holder.title)
                bindHeader(holder)
                 // Clearing the flag right after the adapter is chosen makes the uncapped list
                 // last for this bind only. Any later bind, such as one after recycling, applies
                 // the limit again.
                 prefs.edit().putBoolean("youtubeMoreVideos", false)
                     .apply()
                // The tap stores true before rebinding, so the new coroutine skips the limit and
                // shows every item, then clears the flag again at its own reset step.
                holder.seeMore.setOnClickListener(View.OnClickListener {
                    prefs.edit()
                        .putBoolean(
                            "youtubeMoreVideos",
                            true
                        )
                        .apply()
                    // Binding again shows the whole playlist.
                    bindViewHolder(holder, position)
                })
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): YoutubeViewHolder {
        val view = layoutInflater.inflate(R.layout.module_youtube, parent, false)
        return YoutubeViewHolder(view)
    }

    override fun onViewAttached(holder: YoutubeViewHolder) {

    }

    override fun onViewDetached(holder: YoutubeViewHolder) {

    }

    /**
     * If checkConfig throws, setLoaded and markLoaded are never reached, and the module is not
     * marked loaded.
     */
    override suspend fun markLoadedSuspend() {
        YoutubeConfigChecker( appResources).checkConfig()
        setLoaded(true)
        markLoaded()
    }

    /**
     * The title is made visible only when the configured title is non-empty; otherwise its
     * visibility stays as the layout set it. A background string that Color.parseColor rejects is
     * logged, and the container keeps its current background.
     */
    private fun bindHeader(holder: YoutubeViewHolder) {
        if (!moduleConfiguration.moduleTitle.isNullOrEmpty()) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = moduleConfiguration.moduleTitle
        }
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(
                    Color.parseColor(
                        moduleConfiguration.moduleBackgroundColor
                    )
                )
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "parsing color error ArticleTeaserModule module")
            }
        }
    }

    /**
     * Applies the size, an optional local font and the margins in one try block. The first
     * failure, including a null context when a font is set or layout params that are not margin
     * params, skips the remaining steps and is only logged.
     */
    private fun styleTitle(context: Context?, title: TextView?) {
        if (title == null || title.text.isNullOrEmpty()) {
            return
        }
        try {
            title.textSize = moduleConfiguration.moduleTitleSize.toFloat()
            if (moduleConfiguration.moduleTitleFont.length > 0) {
                val localFonts = LocalFonts()
                localFonts.applyLocalFont(
                    context!!,
                    moduleConfiguration.moduleTitleFont,
                    title
                )
            }
            // The existing top and right margins are carried over, so only the start and bottom
            // margins come from configuration; the space above the title is set on the container
            // by applyTopMargin.
            var topMargin = 0
            if (title.layoutParams is ViewGroup.MarginLayoutParams) {
                topMargin = (title.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            }
            val marginBelowTitle = transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
            val layoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                computeStartMargin(),
                topMargin,
                if (title.layoutParams is ViewGroup.MarginLayoutParams) (title.layoutParams as ViewGroup.MarginLayoutParams).rightMargin else 0,
                marginBelowTitle
            )
            // Assigning the params back is what makes the view apply the new margins.
            title.layoutParams = layoutParams
        } catch (e: Exception) {
            Logging.error(this, "Parsing custom title error youtube module")
        }
    }

    /**
     * Any colour string that Color.parseColor rejects is logged, and the previous text colour
     * stays.
     */
    private fun applyTitleColor(title: TextView?) {
        if (title == null) {
            return
        }
        try {
            title.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.error(this, "Parsing error custom title color module called $simpleName")
        }
    }

    /**
     * Replaces only the container's top margin, with the configured dp value converted to pixels,
     * and keeps its left, right and bottom margins.
     */
    private fun applyTopMargin(layout: View) {
        try {
            val marginAboveTitle = transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val layoutParams = layout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                if (layout.layoutParams is ViewGroup.MarginLayoutParams) (layout.layoutParams as ViewGroup.MarginLayoutParams).leftMargin else 0,
                marginAboveTitle,
                if (layout.layoutParams is ViewGroup.MarginLayoutParams) (layout.layoutParams as ViewGroup.MarginLayoutParams).rightMargin else 0,
                if (layout.layoutParams is ViewGroup.MarginLayoutParams) (layout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin else 0
            )
            layout.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error youtube module")
        }
    }

    /**
     * Used as the title's left margin; the configured leftMargin is in dp and is converted to
     * pixels here.
     */
    private fun computeStartMargin(): Int {
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

}
