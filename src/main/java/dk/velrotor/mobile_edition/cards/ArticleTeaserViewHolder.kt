/*
 * Caches the views of an article teaser row, found once when the holder is created so binding need
 * not search the view tree again.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velrotor.reader.ui.kioskcontent.ViewHolder

import dk.velrotor.mobile_edition.R

internal class ArticleTeaserViewHolder(itemView: View) : ViewHolder(itemView) {
    val rootLayout: ViewGroup = itemView.findViewById(R.id.article_teaser)
    /**
     * Each child is searched inside rootLayout and typed nullable, so a layout variant without
     * that view yields null and binding code must check it.
     */
    val imageView: ImageView? = rootLayout.findViewById(R.id.article_image)
    val titleView: TextView? = rootLayout.findViewById(R.id.article_headline)
    val dateView: TextView? = rootLayout.findViewById(R.id.article_published_date)
    val captionView: TextView? = rootLayout.findViewById(R.id.article_caption)
    val leadView: TextView? = rootLayout.findViewById(R.id.article_lead)
    val bylineView: TextView? = rootLayout.findViewById(R.id.article_byline)
}
