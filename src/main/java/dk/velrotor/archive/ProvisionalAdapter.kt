/*
 * Binds ProvisionalItem entries into archive cells. Each cell shows a Glide-loaded cover and a
 * detailed publication date, and a tap on the cover reports the item to the callback. ListAdapter
 * diffs submitted lists with diffCallback. The holder's views are nullable, so any missing view is
 * simply skipped.
 */
package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.AspectImageView

class ProvisionalAdapter(private val callback: ProvisionalItemClickCallback) :
    ListAdapter<ProvisionalKt.ProvisionalItem, ProvisionalAdapter.ProvisionalViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: ProvisionalViewHolder, i: Int) {
        val provisionalItem = getItem(i)
        // When the item has a largest front page, the cover view takes that page's width and
        // height as its aspect ratio before the image is requested.
        provisionalItem.largestFrontPage?.let {
            holder.coverView?.setAspectRatio(it.width, it.height)
        }

        // Covers of the two most recent dates are loaded with high priority
        val isRecent =
            provisionalItem.publicationDate == DateHelper.today() ||
                provisionalItem.publicationDate == DateHelper.yesterday()

        holder.coverView?.let {
            Glide.with(it)
                .load(provisionalItem.getCoverImageUrl())
                .apply(
                    RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .placeholder(ArchiveDrawables.cover)
                        .priority(if (isRecent) Priority.HIGH else Priority.NORMAL)
                )
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(400))
                .into(it)
        }

        val formattedDate = provisionalItem.getFormattedPublicationDateDetailed()
        holder.dateView?.text = formattedDate
        // The listener is set on every bind, so a recycled holder reports the item it currently
        // shows.
        holder.coverView?.setOnClickListener { callback.onItemClick(provisionalItem) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvisionalViewHolder =
        ProvisionalViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    ArchiveLayouts.provisionalItem,
                    parent,
                    false
                )
        )

    inner class ProvisionalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView? = view.findViewById<View>(ArchiveIds.itemDate) as? TextView
        val coverView: AspectImageView? = view.findViewById<View>(ArchiveIds.itemCover) as? AspectImageView
    }
}
