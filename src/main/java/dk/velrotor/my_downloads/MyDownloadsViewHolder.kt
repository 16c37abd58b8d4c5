/*
 * Binds one downloaded catalog to a list card: its title, its formatted published date and a cover
 * image. The cover comes from local storage when the file exists; otherwise a background coroutine
 * looks up a cover URL and Glide loads it. Long clicks, and plain clicks while the "actionMode"
 * preference is true, toggle the card's checked state. Each toggle updates the shared
 * selected-items and positions lists and is reported to the selection listener. The holder keeps
 * its cover job and preference observer between binds, so a rebind can cancel or detach them
 * before reusing the view.
 */
package dk.velrotor.my_downloads

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.loadImage
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MyDownloadsViewHolder(
    itemView: View,
    private val dialogHelper: DialogHelper,
    val myDownloadsFragment: MyDownloadsFragment,
    private val selectionListener: SelectionListener?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Only read by updateSelectionIcon and isSelectionMode; bind never changes it, so it is
     * independent of the card's checked state.
     */
    private var selectionMode: Boolean = false
    val overlayForDeleting = itemView.findViewById<FrameLayout>(R.id.overlayDeletion)
    val cardView = itemView.findViewById<MaterialCardView>(R.id.card_holder)
    val coverImage = itemView.findViewById<ImageView>(R.id.cover_image)
    private val publishedDateView = itemView.findViewById<TextView>(R.id.headline_date)
    private val titleView = itemView.findViewById<TextView>(R.id.headline_title)
    val progressIndicator = itemView.findViewById<CircularProgressIndicator>(R.id.spinner)
    val checkButton = itemView.findViewById<ImageButton>(R.id.menu_button)
    val progressContainer = itemView.findViewById<RelativeLayout>(R.id.progress_container)
    private val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.constraint_layout)
    /**
     * Holds the coroutine that fetches the cover URL; bind cancels it first so a recycled holder
     * cannot paint the previous item's cover over the new one.
     */
    private var coverJob: Job? = null
    /**
     * Remember the last preference LiveData and its observer so the next bind can detach them;
     * otherwise observers from earlier binds would stay attached to the lifecycle owner.
     */
    private var actionModeData: LiveData<Boolean>? = null
    private var actionModeObserver: Observer<Boolean>? = null

    fun bind(
        item: Catalog,
        fragmentLifecycleScope: LifecycleCoroutineScope,
        storage: Storage,
        openCatalogHelper: OpenCatalogHelper,
        idsSelectedItems: MutableList<Catalog>,
        positions: MutableList<Int>,
        lifecycleOwner: LifecycleOwner
    ): Unit? {
        coverJob?.cancel()
        cardView?.let {
            // The checked state is taken from the shared list on every bind, so a recycled card
            // shows the selection of the item now bound; contains relies on Catalog equality.
            it.isChecked = idsSelectedItems.contains(item)
            updateOverlayVisibility(it)
        }
        cardView?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // A long click toggles selection whatever the action-mode flag is. adapterPosition
                // is read at click time, and remove on a MutableList<Int> removes by value, so
                // checking then unchecking at position 5 adds 5 and then removes that 5.
                cardView?.let {
                    it.isChecked = !it.isChecked
                    if (it.isChecked) {
                        idsSelectedItems.add(item)
                        positions.add(adapterPosition)
                    }
                    if (!it.isChecked) {
                        idsSelectedItems.remove(item)
                        positions.remove(adapterPosition)
                    }
                    // The last argument is true for both a check and an uncheck, so the listener
                    // must read the lists or the card to tell which happened.
                    selectionListener?.onSelectionChanged(adapterPosition, item, view, idsSelectedItems, positions, true)
                    updateOverlayVisibility(it)
                }

                return true
            }
        })
        val localLocation = item.getLocalLocation(1)
        val dateToPresent = DateHelper.formatDate(
            item.published,
            ContextHolder.getInstance().getAppResources().getString(R.string.published_date_format)
        )
        // Give the cover image a fixed aspect ratio
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        coverImage?.let {
            // The ratio is width:height, so a cover 256 px wide is laid out 350 px tall.
            constraintSet.setDimensionRatio(it.id, "128:175")
        }
        // Changes to the cloned set have no effect until they are applied back to the layout.
        constraintSet.applyTo(constraintLayout)
        if (storage.getFile(localLocation).exists()) {
            coverImage?.let {
                it.loadImage(
                    storage.getFile(localLocation)
                )
            }
        } else {
            // Any exception from getProvisional becomes a null kiosk, and the resulting null URL
            // is still handed to Glide.
            coverJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                val kiosk = runCatching { myDownloadsFragment.getProvisional(item.customer, item.catalogId) }.getOrNull()

                // Glide's into must run on the main thread, so the load switches back from IO
                // before touching the view.
                withContext(Dispatchers.Main) {
                    coverImage?.let {
                        // SIZE_ORIGINAL skips downsampling, and DiskCacheStrategy.DATA caches the
                        // fetched source bytes rather than transformed results.
                        Glide.with(it)
                            .load(kiosk?.coverImageUrl)
                            .apply(
                                RequestOptions().override(
                                    Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL
                                )
                                .diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.cover_placeholder)
                                .priority(Priority.NORMAL)
                            )
                            .transition(DrawableTransitionOptions().crossFade(400))
                            .into(it)
                    }
                }

            }

        }
        titleView?.text = item.title
        publishedDateView?.text = dateToPresent
        // This local flag is captured by both the observer and the click listener, so each bind
        // starts false and changes only when the LiveData emits.
        var showActionMode = false
        var pref: SharedPreferences = itemView.context.getSharedPreferences(
            "dk.velrotor.my_downloads",
            Context.MODE_PRIVATE
        )

        // Track whether action mode is active
        actionModeData?.let { data -> actionModeObserver?.let { data.removeObserver(it) } }
        val liveData = pref.booleanLiveData("actionMode", false)
        val observer = Observer<Boolean> { active ->
            showActionMode = active
        }
        liveData.observe(lifecycleOwner, observer)
        actionModeData = liveData
        actionModeObserver = observer
        // setOnClickListener returns Unit, so bind returns Unit, or null when cardView is null.
        return cardView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // In action mode a plain click behaves exactly like a long click.
                if (showActionMode) {
                    cardView?.let {
                        it.isChecked = !it.isChecked
                        if (it.isChecked) {
                            idsSelectedItems.add(item)
                            positions.add(adapterPosition)
                        }
                        if (!it.isChecked) {
                            idsSelectedItems.remove(item)
                            positions.remove(adapterPosition)
                        }
                        selectionListener?.onSelectionChanged(adapterPosition, item, view, idsSelectedItems, positions, true)
                        updateOverlayVisibility(it)
                    }
                } else {
                    // Outside action mode a click opens the catalog when nothing is selected
                    pref.edit().putBoolean("actionMode", false).apply()
                    // A catalog opens only when nothing is selected. It is re-read from the
                    // database on IO, and openCatalogInSpread is called from that same background
                    // coroutine; a null lookup does nothing.
                    if (idsSelectedItems.isEmpty()) {
                        fragmentLifecycleScope.launch(Dispatchers.IO) {
                            val cat = DatabaseHelper.getDatabaseHelper()
                                .getCatalog(item.customer, item.catalogId)
                            cat?.let {
                                openCatalogHelper.openCatalogInSpread(it)
                            }
                        }
                    }

                }
            }
        })
    }

    /**
     * The overlay is shown exactly when the card is checked; GONE also frees its layout space.
     */
    private fun updateOverlayVisibility(view: MaterialCardView) {
        if (view.isChecked) {
            overlayForDeleting.visibility = View.VISIBLE
        } else {
            overlayForDeleting.visibility = View.GONE
        }
    }

    fun onPositionChanged(position: Int) {

    }

    /**
     * Once progress reaches max, the container with the indicator and the check button is hidden;
     * a later bind shows it again for a download in progress.
     */
    open fun updateProgress(progress: Int, max: Int) {
        progressIndicator?.let {
            it.progress = progress
            it.max = max
            // Only exact equality hides the container: with max 100, a progress of 100 hides it,
            // but 101 leaves it shown.
            if (progress == max) {
                setProgressContainerVisible(false)
            }
        }
    }

    /**
     * Open, so subclasses can react to the change, whereas setSelectionModeValue below always just
     * stores the value.
     */
    open fun setSelectionMode(value: Boolean) {
        selectionMode = value
    }

    fun setSelectionModeValue(value: Boolean) {
        selectionMode = value
    }

    fun isSelectionMode(): Boolean = selectionMode

    /**
     * The icon follows selectionMode, not the card's checked state.
     */
    open fun updateSelectionIcon() {
        if (selectionMode) {
            checkButton.setImageResource(R.drawable.ic_selected)
        } else {
            checkButton.setImageResource(R.drawable.ic_unselected)
        }
    }

    open fun setProgressContainerVisible(visible: Boolean) {
        progressContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
