/*
 * Shows feed items in a RecyclerView as cards with a title, a publication time and an optional
 * image. Lists passed to submitList are diffed in the background by AsyncListDiffer using
 * ItemDiffCallback, and getItemCount and onBindViewHolder both read the differ's current list.
 * Each holder gets its width in onCreateViewHolder from the screen's smallest width, is styled
 * once from the module configuration, and is filled by bind. onViewRecycled cancels its Glide
 * load, and taps go to the optional listener.
 */
package dk.velrotor.live_feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(
    private val listener: LiveFeedAdapter.OnItemClickListener?,
    private val moduleConfiguration: LiveFeedModuleConfiguration
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(item: FullRSS, position: Int)
    }

    private val diffCallback: DiffUtil.ItemCallback<FullRSS> = ItemDiffCallback()
    /**
     * Owns the displayed list and notifies this adapter of changes once a diff finishes.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * The diff runs in the background, so currentList can still be the previous list right after
     * this returns.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Other holder types are left untouched.
        if (holder is LiveFeedViewHolder) {
            holder.bind(differ.currentList[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(LiveFeedLayout.live_feed_item, parent, false)
        val liveFeedViewHolder: LiveFeedViewHolder = LiveFeedViewHolder(v, moduleConfiguration, listener)
        val smallestWidthDp: Int = parent.resources.configuration.smallestScreenWidthDp
        // Two items per screen width on tablets, each item taking 90% of its share
        val rowCount: Int = if (smallestWidthDp< 600) 1 else 2;
        // Example: smallest width 400dp at density 2.5 gives floor(400 * 2.5 / 1 * 0.9) = 900 px.
        // At 720dp and density 2 it gives floor(720 * 2 / 2 * 0.9) = 648 px.
        val width: Int = Math.floor((smallestWidthDp * parent.resources.displayMetrics.density / rowCount) * 0.9).toInt();
        // The layout params exist because the view was inflated against the parent with
        // attachToRoot false.
        liveFeedViewHolder.itemView.layoutParams.width = width
        return liveFeedViewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LiveFeedViewHolder) {
            // Cancels any pending load and drops the image, so a reused view does not show the
            // previous item's picture.
            Glide.with(holder.imageView.context).clear(
                holder.imageView
            )
        }
    }

    class LiveFeedViewHolder(itemView: View, moduleConfiguration: LiveFeedModuleConfiguration, private val listener: LiveFeedAdapter.OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(LiveFeedIds.live_feed_title)
        private val timeView: TextView = itemView.findViewById(LiveFeedIds.live_feed_time)
        val imageView: ImageView = itemView.findViewById(LiveFeedIds.live_feed_image)
        private val container: ConstraintLayout = itemView.findViewById(LiveFeedIds.live_feed_container)
        var item: FullRSS? = null
            private set
        /**
         * Set once from the configuration, so it applies to every item this holder binds.
         */
        private var imageHidden: Boolean = false;

        init {
            // An unparseable colour string is only logged, and the container keeps its layout
            // background.
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(this, "error parsing color in Live Feed teaser adapter")
            }
            if (moduleConfiguration.disableImages == true) {
                imageHidden = true;
            }
        }

        /**
         * With a null view or a null or empty URL nothing is loaded, and the view keeps whatever
         * drawable it had.
         */
        private fun loadImage(url: String?, imageView: ImageView?) {
            if (imageView != null && url != null && url.isNotEmpty()) {
                Glide.with(imageView.context).load(url).centerCrop().transition(
                    DrawableTransitionOptions().crossFade(400)
                ).into(imageView)
            }
        }

        fun bind(item: FullRSS, position: Int) {
            // The click reads this.item when the tap happens, and that field is assigned just
            // below. Position is the value passed at this bind.
            itemView.setOnClickListener {
                listener?.onItemClick(this.item!!, position)
            }
            this.item = item
            // A missing title is written as empty text so a reused view doesn't keep the old
            // title.
            if (!item.getTitle().isNullOrEmpty()) {
                titleView.text = item.getTitle()
            } else {
                titleView.text = ""
            }

            if (!item.getPubDate().isNullOrEmpty()) {
                // The published date-time string is parsed with the year-month-day hour:minute
                // pattern.
                val date: Date =
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(item.getPublishedDateTime())
                // Today's day string uses the same year-month-day form that getPublishedDay is
                // compared against.
                val todayDateStr: String =
                    SimpleDateFormat("yyyy-MM-dd").format(Date())

                // Items published today use a separate format from older items
                val dateFormat = if (item.getPublishedDay() == todayDateStr) SimpleDateFormat(ContextHolder.getInstance().getAppResources().getString(LiveFeedStrings.live_feed_time_format_today), Locale.getDefault()) else SimpleDateFormat(ContextHolder.getInstance().getAppResources().getString(LiveFeedStrings.live_feed_date_format), Locale.getDefault())

                timeView.text = dateFormat.format(date)
            } else {
                timeView.text = ""
            }
            // The image shows only when images are not disabled and the item has a non-empty image
            // URL.
            if (!imageHidden && item.getImage() != null && item.getImage().length > 0) {
                val imgName: String = item.getLocalImageName(item.getImage())
                if (Storage.getInstance().fileExists(imgName)) {
                    val imageFile: File = Storage.getInstance().getFile(imgName)
                    loadImage("file://" + imageFile.absolutePath, imageView)
                } else {
                    loadImage(item.getImage(), imageView)
                }
                imageView.visibility = View.VISIBLE
            } else {
                // Clearing the drawable keeps a reused view from holding the previous image while
                // hidden.
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            }
        }
    }


    /**
     * Two entries are treated as the same item when their ids match. They count as unchanged when
     * id, title, link, image and description all match.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<FullRSS>() {

        /**
         * Two nulls count as equal, and a null never equals a non-null string.
         */
        private fun equalStrings(lhs: String?, rhs: String?): Boolean {
            if (lhs != null && rhs != null) {
                return lhs == rhs
            } else {
                return lhs == null && rhs == null
            }
        }

        /**
         * Only these five fields are compared, so a change in any other field does not rebind the
         * item.
         */
        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return equalStrings(oldItem.getId(), newItem.getId()) &&
                    equalStrings(oldItem.getTitle(), newItem.getTitle()) &&
                    equalStrings(oldItem.getLink(), newItem.getLink()) &&
                    equalStrings(oldItem.getImage(), newItem.getImage()) &&
                    equalStrings(oldItem.getDescription(), newItem.getDescription());
        }

        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            // Two null ids also count as the same item.
            return oldItem.getId() == newItem.getId()
        }

    }
}
