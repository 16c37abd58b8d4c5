/*
 * Renders a list of archived publications in a RecyclerView, each row with a cover image and an "N
 * years ago" label. Items arrive through submitItems together with a parallel list of year
 * strings. AsyncListDiffer compares the new list with the current one and updates rows, while each
 * view holder reads its label from the year at its own adapter position. submitItems must run
 * before the first onCreateViewHolder, because holders are built with the years list. Taps on a
 * row go to the optional listener with the position and the item.
 */
package dk.velrotor.archive_teaser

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
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ArchiveTeaserJson.TeaserArchive
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging

class ArchiveTeaserAdapter(
    private val itemClickListener: ArchiveTeaserItemClickListener?,
    private val moduleConfiguration: ArchiveTeaserModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by whoever owns the list; it receives the adapter position read at tap time and
     * the item that was bound.
     */
    interface ArchiveTeaserItemClickListener {
        abstract fun onItemSelected(position: Int, item: TeaserArchive)
    }

    /**
     * Each holder keeps the years list it was given at creation and indexes it by adapter
     * position, so that list has to line up with the differ's current list.
     */
    class ArchiveTeaserItemViewHolder(
        itemView: View,
        private val yearsList: List<String>,
        private val clickListener: ArchiveTeaserItemClickListener?,
    ) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(CoverImageHolder.coverImage)
        private val archiveTeaserAgeTextView: TextView = itemView.findViewById(CoverImageHolder.ageText)
        private val constraintLayout: ConstraintLayout = itemView.findViewById(CoverImageHolder.itemContainer)

        fun bind(item: TeaserArchive, moduleConfiguration: ArchiveTeaserModuleConfiguration) {
            // The listener is set again on every bind so a recycled view reports the item bound
            // last; the position is read when tapped, not when bound.
            itemView.setOnClickListener {
                val position = adapterPosition
                clickListener?.onItemSelected(position, item)
            }
           // Only the first image alternative is used, so every item needs at least one; an empty
           // URL starts no load and leaves the image view as it is.
           if(item.imageAlternatives[0].url.isNotEmpty()) {
               val coverUrlWidth: Int = item.imageAlternatives[0].width.toInt()
               val coverUrlHeight: Int = item.imageAlternatives[0].height.toInt()
               // Glide decodes the image to the alternative's own width and height and fades it in
               // over 400 ms.
               Glide.with(itemView.context)
                   .load(item.imageAlternatives[0].url)
                   .apply(RequestOptions().override(coverUrlWidth, coverUrlHeight))
                   .transition(DrawableTransitionOptions().crossFade(400))
                   .into(imageView)
           }
            // Color.parseColor throws IllegalArgumentException on an unrecognised color string;
            // the error is logged and the row keeps its current background.
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {

                    constraintLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (e: IllegalArgumentException) {
                Logging.error(itemView, "error parsing color in Archive teaser adapter")
            }
            val year = yearsList[adapterPosition]
            // The singular string is chosen only for exactly "1"; for "5" the plural yearsAgo
            // string is formatted with "5".
            if (year == "1") {
                archiveTeaserAgeTextView.text = ContextHolder.instance.resources.getString(ArchiveTeaserStrings.yearAgo, year)
            } else {
                archiveTeaserAgeTextView.text = ContextHolder.instance.resources.getString(ArchiveTeaserStrings.yearsAgo, year)
            }
        }
    }

    private val diffCallback = ArchiveTeaserDiffCallback()
    /**
     * The differ computes list changes off the main thread and then posts the resulting updates to
     * this adapter.
     */
    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * Set by submitItems; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var yearsList: List<String>

    /**
     * The years are stored before the list is submitted, so holders created for the new list
     * receive them.
     */
    fun submitItems(list: List<TeaserArchive>, years: List<String>) {
        this.yearsList = years
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        // Counts the differ's current list, which changes only once a submitted diff has finished.
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's own holder type is bound; any other holder is left untouched.
        if (holder is ArchiveTeaserItemViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, moduleConfiguration)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ArchiveTeaserItemUtils.itemLayout, parent, false)
        return ArchiveTeaserItemViewHolder(view, yearsList, itemClickListener)
    }

    class ArchiveTeaserDiffCallback : DiffUtil.ItemCallback<TeaserArchive>() {
        override fun areContentsTheSame(oldItem: TeaserArchive, newItem: TeaserArchive): Boolean {
            return oldItem == newItem
        }

        /**
         * Two entries count as the same archive when customer and catalog match. A change in any
         * other field then counts as a content change and rebinds the row.
         */
        override fun areItemsTheSame(oldItem: TeaserArchive, newItem: TeaserArchive): Boolean {
            return oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog
        }
    }
}
