/*
 * Shows a list of FullRSS items in a RecyclerView, with each submitted list diffed off the main
 * thread by an AsyncListDiffer. Rows are matched by id, and full equality decides whether a row
 * needs rebinding. getItemViewType compares each row's category with the row above to pick one of
 * three layouts. onCreateViewHolder inflates the matching layout but wraps all three in the same
 * ItemViewHolder, so every row is bound the same way. Binding fills the category, time, headline,
 * subhead and image views that the layout has, prefers a locally stored image file over the remote
 * URL, and passes taps with the adapter position to the optional listener.
 */
package dk.velrotor.live_feed.tabbaritem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.view.AspectImageView

import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayout
import dk.velrotor.live_feed.LiveFeedStrings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(
        private val listener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The first row is the header, a row whose category differs from the row above starts that
     * category, and every other row is a plain item.
     */
    private val headerViewType = 0
    private val categoryViewType = 1
    private val itemViewType = 2
    private val itemCallback: DiffCallback = DiffCallback()
    /**
     * All row reads go through differ.currentList, so the rows shown only change once a diff
     * started by submitList has been dispatched.
     */
    private val differ: AsyncListDiffer<FullRSS> = AsyncListDiffer<FullRSS>(this, itemCallback)

    /**
     * Holds no state besides the listener; every field is looked up and overwritten on each bind,
     * so a recycled view keeps nothing from its previous item except where a branch below leaves a
     * view untouched.
     */
    class ItemViewHolder(itemView: View, private val listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: FullRSS) {
            // The click lambda is replaced on every bind so it captures the current item, while
            // adapterPosition is read at tap time and is -1 if the row has already been removed.
            itemView.setOnClickListener { listener?.onItemClick(adapterPosition, item) }
            // image and subhead are looked up as nullable because a layout may lack them;
            // headline, time and category are used without null checks.
            val image = itemView.findViewById<AspectImageView?>(LiveFeedIds.rssImage)
            val headline = itemView.findViewById<TextView>(LiveFeedIds.rssHeadline)
            val subhead = itemView.findViewById<TextView?>(LiveFeedIds.rssSubhead)
            val time = itemView.findViewById<TextView>(LiveFeedIds.rssTime)
            val category = itemView.findViewById<TextView>(LiveFeedIds.rssCategory)
            if (!item.category.isNullOrEmpty()) {
                category.visibility = View.VISIBLE
                category.text = item.category
            } else {
                category.visibility = View.GONE
            }
            if (!item.published.isNullOrEmpty()) {
                val publishedDate = item.publishedDateTime
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                // parse throws ParseException when publishedDateTime does not match yyyy-MM-dd
                // HH:mm, and nothing here catches it.
                val date = inputFormat.parse(publishedDate)
                // Today is formatted as yyyy-MM-dd in the default locale and compared as a string
                // with publishedDate: a match shows only the time-of-day format, and any other day
                // shows the date-time format.
                val curentDate = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()
                val outputFormat = if (item.publishedDate == curentDate) {
                    SimpleDateFormat(ContextHolder.instance.appResources.getString(LiveFeedStrings.timeFormat), Locale.getDefault())
                } else {
                    SimpleDateFormat(ContextHolder.instance.appResources.getString(LiveFeedStrings.dateTimeFormat), Locale.getDefault())
                }
                val formattedDate = outputFormat.format(date)
                val formattedTime = formattedDate
                time.text = formattedTime
            } else {
                time.text = ""
            }

            // A recycled row has its old subhead or headline text cleared when the new item has none,
            // in the else case.
            if (!item.subhead.isNullOrEmpty() && subhead != null) {
                subhead.text = item.subhead
            } else {
                subhead?.text = ""
            }

            if (!item.headline.isNullOrEmpty()) {
                headline.text = item.headline
            } else {
                headline.text = ""
            }
            // With an image view and a non-empty URL, the size is applied, the image is loaded and
            // the method returns early; every other case falls through to clearing and hiding the
            // image.
            if (image != null) {
                if (!item.image.isNullOrEmpty()) {
                    item.image?.let {
                        if (it.isNotEmpty()) {
                            val size = item.imageSize
                            // For example, an imageSize of 1600x900 passes 1600 and 900 to
                            // setAspectRatio, while 0x900 only logs a warning and leaves the
                            // view's previous ratio in place.
                            if (size.width > 0 && size.height > 0) {
                                image.setAspectRatio(size.width, size.height)
                            } else {
                                L.w("LiveFeedAdapter",
                                        "Unknown RSS image size ${size.width}x${size.height} on rss ${item.headline}")
                            }

                            var localUrl = item.getLocalImageName(it)
                            if (Storage.getInstance().fileExists(localUrl)) {
                                val file = Storage.getInstance().getFile(localUrl)
                                loadImage("file://${file.absolutePath}", image)
                            } else {
                                loadImage(it, image)
                            }
                            image.visibility = View.VISIBLE
                            return
                        }
                    }
                }
                //Do not show broken thumb images.
                image.setImageDrawable(null)
                image.visibility = View.GONE
            }
        }

        private fun loadImage(imageUrl: String?, imageView: ImageView?) {
            // Returns without loading when there is no view or no URL, so the view keeps whatever
            // it showed before.
            if (imageView == null || imageUrl.isNullOrEmpty() || imageUrl.length <= 0) {
                return
            }
            Glide.with(imageView.context).load(imageUrl).into(imageView)
        }
    }

    /**
     * Passing the same list instance again is ignored by AsyncListDiffer, so a changed list must
     * be a new instance to be diffed.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Example: categories [A, A, B, B] give header, item, category, item. Position 0 is caught
     * first, so list[-1] is never read.
     */
    override fun getItemViewType(position: Int): Int {
        val list = differ.currentList
        return when {
            position == 0 -> headerViewType
            list[position].category != list[position - 1].category -> categoryViewType
            else -> itemViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val newsItem = differ.currentList[position]
                holder.bind(newsItem)
            }
        }
    }

    /**
     * An unknown viewType falls back to the plain item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LiveFeedLayout.liveFeedItem, parent, false)
        val itemHolder = ItemViewHolder(itemView, listener)
        return when (viewType) {
            itemViewType -> {
                itemHolder
            }

            categoryViewType -> {
                val categoryView = LayoutInflater.from(parent.context)
                        .inflate(LiveFeedLayout.liveFeedCategoryItem, parent, false)
                ItemViewHolder(categoryView, listener)
            }

            headerViewType -> {
                val headerView = LayoutInflater.from(parent.context)
                        .inflate(LiveFeedLayout.liveFeedHeaderItem, parent, false)
                ItemViewHolder(headerView, listener)
            }

            else -> itemHolder
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, rss: FullRSS)
    }

    /**
     * Because rows are matched by id, an item whose fields change keeps its row and is only
     * rebound when FullRSS equality reports a difference.
     */
    class DiffCallback : DiffUtil.ItemCallback<FullRSS>() {
        override fun areContentsTheSame(
                oldItem: FullRSS,
                newItem: FullRSS
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
                oldItem: FullRSS,
                newItem: FullRSS
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }
}
