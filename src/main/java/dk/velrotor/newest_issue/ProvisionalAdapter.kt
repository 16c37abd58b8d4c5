package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class ProvisionalAdapter(
    private val listener: ProvisionalListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ProvisionalDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {

        /**
         * Items are the same entry when their catalog matches, so a changed item with the same
         * catalog is rebound in place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean =
            oldItem.catalog == newItem.catalog

        /**
         * Contents compare with ==, so any field change triggers a rebind.
         */
        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean =
            oldItem == newItem
    }

    /**
     * Callbacks from the front page list; both are optional since the adapter accepts a null
     * listener.
     */
    interface ProvisionalListener {

        fun onItemClicked(position: Int, item: ProvisionalItem)

        fun onImageLoaded()

    }

    class ProvisionalViewHolder(
        itemView: View,
        private val listener: ProvisionalListener?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {

            // The listener is reset on every bind, so a recycled view reports the item it now
            // shows. adapterPosition is read at click time, not bind time.
            itemView.setOnClickListener { listener?.onItemClicked(adapterPosition, item) }

            val imageView = itemView.findViewById<ImageView>(ViewIds.image)

            // A null smallestFrontPage is allowed when passed to load, and the size override
            // below is skipped for it.
            val provisionalFrontPage = item.smallestFrontPage

            return Glide
                .with(itemView.context)
                .load(provisionalFrontPage?.url)
                .apply(
                    RequestOptions()
                        .placeholder(NewestIssueDrawableIds.firstDrawableId)
                )
                .apply(
                    RequestOptions()
                        .let { if (provisionalFrontPage != null) it.override(provisionalFrontPage.width, provisionalFrontPage.height) else it }
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on to its own failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Fires on every successful load, including cache hits and each rebind,
                        // not once per item.
                        listener?.onImageLoaded()
                        // False keeps Glide's default behaviour of setting the drawable and
                        // running the 400 ms transition.
                        return false
                    }

                })
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(imageView)

        }
    }

    private val callback: DiffUtil.ItemCallback<ProvisionalItem> = ProvisionalDiffCallback()
    /**
     * Diffs are computed off the main thread; the displayed list changes only once the differ
     * posts the result.
     */
    private val differ = AsyncListDiffer<ProvisionalItem>(this, callback)

    fun submitList(list: List<ProvisionalItem>) {
        differ.submitList(list)
    }

    /**
     * Always reads the differ's current list, so the count matches the data binding uses.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Other holder types are ignored; this adapter only ever creates ProvisionalViewHolder.
        if (holder is ProvisionalViewHolder) {
            val item = differ.currentList[position]
            holder.bindItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(NewestIssueLayoutIds.firstLayoutId, parent, false)
        return ProvisionalViewHolder(view, listener)
    }

}
