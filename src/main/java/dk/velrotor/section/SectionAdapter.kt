/*
 * Shows provisional section front pages as a list of images, keeping the shown list in an
 * AsyncListDiffer so that new lists are diffed off the main thread and only the changed rows are
 * updated. A list passed to submitList goes to the differ, which notifies this adapter once the
 * diff is done. Every view holder comes from one layout, and binding hands the differ's current
 * item to ItemViewHolder, which sets the click callback and loads the image through Glide.
 */
package dk.velrotor.section

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration

class SectionAdapter(
    private val listener: OnItemSelectedListener?,
    private val moduleConfiguration: SectionModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemSelectedListener {
        fun onItemSelected(item: ProvisionalSectionFrontPage)
    }

    /**
     * Rows count as the same item when their pageNumber matches, and as unchanged only when the
     * whole objects are equal, so a page with the same number but new data is rebound in place
     * rather than removed and inserted.
     */
    class DiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {
        override fun areContentsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ) = (oldItem == newItem)

        override fun areItemsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage
        ) = (oldItem.pageNumber == newItem.pageNumber)
    }

    /**
     * Declared before asyncListDiffer on purpose, because Kotlin initialises properties in order
     * and the differ would otherwise receive a null callback.
     */
    private val itemCallback: DiffUtil.ItemCallback<ProvisionalSectionFrontPage> = DiffCallback()
    private val asyncListDiffer: AsyncListDiffer<ProvisionalSectionFrontPage> =
        AsyncListDiffer(this, itemCallback)

    /**
     * The differ's currentList changes only when the background diff finishes, so getItemCount and
     * onBindViewHolder keep reading one consistent list during the swap.
     */
    fun submitList(frontPages: List<ProvisionalSectionFrontPage>) {
        asyncListDiffer.submitList(frontPages)
    }

    override fun getItemCount(): Int {
        return asyncListDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this check always passes here.
        if (holder is ItemViewHolder) {
            val item = asyncListDiffer.currentList.get(position)
            holder.bindItem(item, moduleConfiguration)

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.section_subtitle, parent, false)

        return ItemViewHolder(view, listener)
    }

    class ItemViewHolder(
        itemView: View,
        private val listener: OnItemSelectedListener?
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind, so a recycled view's click listener is replaced and always reports
         * the item currently shown.
         */
        fun bindItem(
            item: ProvisionalSectionFrontPage,
            moduleConfiguration: SectionModuleConfiguration
        ): ViewTarget<ImageView, Drawable> {
            // Click listener for selecting a front page.
            itemView.setOnClickListener {
                listener?.onItemSelected(item)
            }

            val subtitleView: ImageView = itemView.findViewById(R.id.footerLayout)

            // Can be null, and then Glide gets a null url and the section_background placeholder
            // stays in the view.
            val image = item.findImageWithHighestResolution()

            return Glide.with(itemView.context)
                .load(
                    image?.url
                ).apply(
                    RequestOptions().placeholder(R.drawable.section_background))
                .apply(
                    if (image != null) RequestOptions().override(image.width, image.height) else RequestOptions()).transition(
                    DrawableTransitionOptions().crossFade(400)).into(subtitleView)
        }
    }
}
