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
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage

class SectionFrontPageAdapter(
    private val listener: SectionFrontPageListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SectionFrontPageDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {

        /**
         * Section pages are identified by page number, so two entries sharing a page number are
         * treated as one item moving or changing.
         */
        override fun areItemsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ): Boolean =
            oldItem.pageNumber == newItem.pageNumber

        /**
         * Equality decides whether a same-page entry needs a rebind; any field change triggers
         * one.
         */
        override fun areContentsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ): Boolean =
            oldItem == newItem
    }

    /**
     * Callbacks from the section front page list; both are optional because the listener may be
     * null.
     */
    interface SectionFrontPageListener {

        fun onItemClicked(position: Int, item: ProvisionalSectionFrontPage)

        fun onImageLoaded()

    }

    class SectionFrontPageViewHolder(
        itemView: View,
        private val listener: SectionFrontPageListener?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(item: ProvisionalSectionFrontPage): ViewTarget<ImageView, Drawable> {

            // Set again on each bind so a recycled view reports its current item; adapterPosition
            // is read when the click happens.
            itemView.setOnClickListener { listener?.onItemClicked(adapterPosition, item) }

            val imageView = itemView.findViewById<ImageView>(ViewIds.image)

            // Unlike the provisional list, this picks the highest resolution image, so decode
            // sizes can be large. A null result leaves the placeholder in place.
            val provisionalFrontPage = item.findImageWithHighestResolution()

            return Glide
                .with(itemView.context)
                .load(provisionalFrontPage?.url)
                .apply(
                    RequestOptions()
                        .placeholder(NewestIssueDrawableIds.firstDrawableId)
                )
                .apply(
                    RequestOptions()
                        .override(
                            provisionalFrontPage?.width ?: Target.SIZE_ORIGINAL,
                            provisionalFrontPage?.height ?: Target.SIZE_ORIGINAL
                        )
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // False leaves failure handling, such as an error drawable, to Glide.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Called for every successful load, including from cache and on rebinding
                        // a recycled view.
                        listener?.onImageLoaded()
                        return false
                    }

                })
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(imageView)

        }
    }

    private val callback: DiffUtil.ItemCallback<ProvisionalSectionFrontPage> = SectionFrontPageDiffCallback()
    /**
     * Diffing runs in the background; the list shown changes only when the result is posted back.
     */
    private val differ = AsyncListDiffer<ProvisionalSectionFrontPage>(this, callback)

    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder of another type is left unbound; only SectionFrontPageViewHolder is created
        // here.
        if (holder is SectionFrontPageViewHolder) {
            val item = differ.currentList[position]
            holder.bindItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(NewestIssueLayoutIds.firstLayoutId, parent, false)
        return SectionFrontPageViewHolder(view, listener)
    }

}
