/*
 * Fills a list card with a demo publication: each bind picks a title, asks the kiosk repository
 * for provisional items under it, and shows the first item's cover, badge, module title, margins
 * and background colour. The request starts in a coroutine on the IO dispatcher, and its success
 * handler posts all view and Glide work to the main thread. Tapping the card opens the captured
 * item through the catalog helper, with a loading indicator shown around the call. initialize must
 * run before any bind because it sets appResources, and the single stored subscription is the one
 * that detach disposes.
 */
package dk.velrotor.demo

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository supplies provisional items for a title and the catalog helper opens a tapped one;
 * styling values come from moduleConfiguration on the VLModule base.
 */
class DemoModule(
    private val openCatalogHelper: OpenCatalogHelper,
    private val kioskRepository: KioskRepository,
) :
    VLModule<DemoViewHolder, DemoModuleConfiguration>() {
    /**
     * Used only as a prefix in debug log messages.
     */
    private val className = DemoModule::class.java.simpleName
    /**
     * Converts configured dp values to pixels for the title and container margins.
     */
    private val transformationUnitDisplay = TransformationUnitDisplay()
    /**
     * Assigned in initialize; getDemoPublication reads it first, so a bind before initialize
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appResources: AppResources
    override val viewType = 17
    /**
     * Holds the subscription from the most recent bind; each bind overwrites it, and
     * onViewDetached disposes whatever it holds.
     */
    private var disposable: Disposable? = null
    /**
     * Set on every successful response to the first item, or to null when the list is empty.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null

    /**
     * Resolves the title synchronously, then fetches and binds asynchronously, so the card keeps
     * its previous content until the response arrives.
     */
    private fun getDemoPublication(holder: DemoViewHolder) {
        with(holder) {
            with(view.context) {
                // Default caption, used when the configuration gives no demo title.
                val defaultDemoTitle = appResources.getString(DemoStringIds.DEMO_CAPTION)
                val customTitle = moduleConfiguration.demoTitle
                val showBanner = moduleConfiguration.showBanner
                val demoModuleContainer = holder.container
                val demoParentContainer = holder.infoLayout
                // A configured title wins; otherwise fall back to the default caption
                val title = when {
                    !customTitle.isNullOrEmpty() -> {
                        Logging.debug(
                            this@DemoModule,
                            "$className getting global demo title: $customTitle"
                        )
                        customTitle
                    }

                    // The first branch already failed, so customTitle is always null or empty
                    // here; for example customTitle "" with caption "Demo" gives "Demo".
                    customTitle.isNullOrEmpty() && defaultDemoTitle.isNotEmpty() -> {
                        Logging.debug(
                            this@DemoModule,
                            "$className getting global demo title: $defaultDemoTitle"
                        )
                        defaultDemoTitle
                    }

                    else -> {
                        // With neither title available the card is hidden and the method returns
                        // before any request, so no subscription is stored and notifyContainer is
                        // not called.
                        Logging.debug(
                            this@DemoModule,
                            "$className failed to setup demo titles"
                        )
                        demoModuleContainer.visibility = View.GONE
                        return
                    }
                }
                // Every branch that gets here yields a non-empty string, so the !! only narrows
                // the nullable type of the when result.
                fragmentLifecycleScope.launch(Dispatchers.IO) {
                    disposable = kioskRepository.getProvisionals(title!!)
                        .subscribe(
                            {
                                // Only the first item is shown; an empty list skips all view
                                // updates below but still reaches notifyContainer.
                                val shownItem = it.provisionalItems.firstOrNull()
                                provisionalItem = shownItem
                                if (shownItem != null) {
                                    // Views and Glide's into must be used on the main thread, so
                                    // this work is posted to Dispatchers.Main.
                                    CoroutineScope(Dispatchers.Main).launch {
                                        // The request uses the card's context, caches the source
                                        // data on disk, shows the placeholder while loading and
                                        // cross-fades the result over 400 ms.
                                        Glide.with(this@with)
                                            .load(shownItem.coverImageUrl)
                                            .apply(
                                                RequestOptions()
                                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                    .placeholder(DemoDrawableIds.COVER_PLACEHOLDER)
                                                    .priority(Priority.NORMAL)
                                            )
                                            .transition(
                                                DrawableTransitionOptions()
                                                    .crossFade(400)
                                            )
                                            .listener(object : RequestListener<Drawable> {
                                                // Returning false lets Glide update the target
                                                // itself; the badge visibility is left as it was.
                                                override fun onLoadFailed(
                                                    e: GlideException?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    Logging.debug(
                                                        this,
                                                        "$className failed to load publication image"
                                                    )
                                                    return false
                                                }

                                                // The badge is changed only once an image has
                                                // loaded, so a failed load never reveals it;
                                                // returning false lets Glide set the drawable.
                                                override fun onResourceReady(
                                                    dr: Drawable?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    dataSource: DataSource?,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    if (showBanner) {
                                                        holder.badgeView.visibility =
                                                            View.VISIBLE
                                                    } else {
                                                        holder.badgeView.visibility =
                                                            View.GONE
                                                    }
                                                    return false
                                                }
                                            })
                                            .into(holder.coverImage)
                                        // These lines are skipped if the item has no largestFrontPage.
                                        // They run after the Glide request is queued, so the image
                                        // may already be loading when they apply.
                                        shownItem.largestFrontPage?.let { frontPage ->
                                            holder.coverImage.maxWidth = frontPage.width
                                            holder.coverImage.maxHeight = frontPage.height
                                        }
                                        // Title and margins are applied after the image request is
                                        // queued, on the same main-thread coroutine.
                                        bindTitle(holder)
                                        applyMargins(demoModuleContainer)
                                        val backgroundColor =
                                            moduleConfiguration.moduleBackgroundColor
                                        // An unset or empty colour keeps the current background; a
                                        // value such as "#FF0000" parses, while an unknown name
                                        // makes parseColor throw and is only logged.
                                        if (backgroundColor?.isNotEmpty() == true) {
                                            try {
                                                demoParentContainer.setBackgroundColor(
                                                    Color.parseColor(
                                                        moduleConfiguration.moduleBackgroundColor
                                                    )
                                                )
                                            } catch (e: IllegalArgumentException) {
                                                Logging.debug(
                                                    this,
                                                    "parsing color error $className"
                                                )
                                            }
                                        }
                                        // The click uses the item captured for this response, so a
                                        // later bind does not change what it opens.
                                        holder.container.setOnClickListener {
                                            // handleDemoCardClick suspends, so each tap launches
                                            // it in the fragment's lifecycle scope.
                                            fragmentLifecycleScope.launch {
                                                handleDemoCardClick(shownItem)
                                            }
                                        }
                                    }
                                }
                                // Called on each successful response without waiting for the
                                // main-thread coroutine above, so the views may not yet reflect
                                // the new item when it runs.
                                notifyContainer()
                            },
                            {
                                // On error the card keeps whatever it showed before; nothing is
                                // hidden or reset.
                                Logging.debug(
                                    this,
                                    "$className failed to load demo title"
                                )
                            }
                        )

                }
            }
        }
    }

    /**
     * Shows the configured module title, then applies size, font and margins to whatever text the
     * view holds.
     */
    private fun bindTitle(itemViewHolder: DemoViewHolder) {
        val moduleTitle = moduleConfiguration.moduleTitle
        val titleTextView = itemViewHolder.titleView
        // With no configured title the view's visibility and text are left untouched.
        if (moduleConfiguration.moduleTitle.isNullOrEmpty().not()) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = moduleTitle
            // A missing or unreadable moduleTitleColor is logged and the current colour is kept.
            try {
                titleTextView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.debug(this, "Parsing title color error $className")
            }
        }
        // This block runs whenever the view has text, even text left from an earlier bind; any
        // exception here is logged and the steps after it are skipped.
        try {
            titleTextView?.let {
                if (it.text.isNullOrEmpty().not()) {
                    val titleSize = moduleConfiguration.moduleTitleSize
                    // The TextView.setTextSize(float) setter reads the value in sp.
                    it.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    val titleFont = moduleConfiguration.moduleTitleFont
                    if (titleFont.isNullOrEmpty().not()) {
                        LocalFonts().applyLocalFont(
                            titleTextView.context,
                            moduleConfiguration.moduleTitleFont!!, it
                        )
                    }
                    // Top and right margins are carried over, the left comes from getLeftMargin
                    // and the bottom is replaced by marginBelowTitle in pixels.
                    val topMargin = (it.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
                    val bottomMargin = (it.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
                    val marginBelowTitle =
                        moduleConfiguration.marginBelowTitle
                    val marginBotToPx =
                        transformationUnitDisplay.dpToPx(
                            moduleConfiguration.marginBelowTitle
                        )
                    // A hard cast: layout params that are not MarginLayoutParams throw here, after
                    // size and font were already applied, and the margins stay unchanged.
                    val layoutParams = it.layoutParams as MarginLayoutParams
                    layoutParams.setMargins(
                        getLeftMargin(it),
                        topMargin,
                        (it.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                        marginBotToPx
                    )
                    // Reassigning the params is what makes the view request a new layout with the
                    // new margins.
                    it.layoutParams = layoutParams
                }
            }

        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error $className")
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels, keeping left, right and bottom
     * from the view's current params.
     */
    private fun applyMargins(view: View) {
        try {
            val itemMargin = moduleConfiguration.marginAboveTitle
            val existingMargin = (view.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
            val marginTopDp = moduleConfiguration.marginAboveTitle
            val marginTopPx = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val layoutParams = view.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                (view.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                marginTopPx,
                (view.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
            )
            view.layoutParams = layoutParams
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error $className")
        }
    }

    /**
     * The title's left margin always comes from the configured leftMargin converted to pixels, not
     * from the view's current margin.
     */
    private fun getLeftMargin(titleView: View): Int {
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * appResources is assigned before markLoaded, so it is ready for the first getDemoPublication.
     */
    override suspend fun initialize() {
        super.initialize()
        appResources = ContextHolder.getInstance().appResources
        markLoaded()
    }

    /**
     * Every bind starts a fresh repository request; no earlier response is reused.
     */
    override fun bindViewHolder(holder: DemoViewHolder, position: Int) {
        getDemoPublication(holder)
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup):
            DemoViewHolder {
        // Inflating with attachToRoot false leaves adding the view to the parent to the list.
        return DemoViewHolder(
            layoutInflater.inflate(
                DemoLayoutIds.DEMO_CARD,
                parent,
                false
            )
        )
    }

    /**
     * The caller passes the non-null item captured at bind time, so the first !! holds on that
     * path; hideLoading runs once the open call returns.
     */
    private suspend fun handleDemoCardClick(provisionalItem: ProvisionalKt.ProvisionalItem?) {
        showLoading()
        openCatalogHelper.openProvisionalOrDownload(
            provisionalItem!!,
            dialogHelper!!,
            0,
            null,
            null
        )
        hideLoading()
    }

    override fun onViewDetached(holder: DemoViewHolder) {
        // Disposing stops the success and error callbacks of the latest request, so a late
        // response does not update a detached card.
        disposable?.dispose()
    }

    /**
     * Nothing is restarted on attach; a new request starts only from bindViewHolder.
     */
    override fun onViewAttached(holder: DemoViewHolder) {

    }
}
