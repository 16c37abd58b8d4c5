/*
 * Caches the views of a cover card row, found once when the holder is created, so binding code can
 * fill title, date, images, headline and top-story label directly.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import com.velrotor.reader.view.FontTextView

import dk.velrotor.mobile_edition.R

/**
 * Every view is typed non-null, so the layout bound here is expected to contain cover_image_card
 * and all six children inside it.
 */
internal class CoverCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val rootLayout: ViewGroup = itemView.findViewById(R.id.cover_image_card)
    val titleView: TextView = rootLayout.findViewById(R.id.title)
    val dateView: TextView = rootLayout.findViewById(R.id.date)
    val imageView: ImageView = rootLayout.findViewById(R.id.image)
    val headlineView: TextView = rootLayout.findViewById(R.id.headline)
    val frontPageImage: AspectImageView = rootLayout.findViewById(R.id.front_page_image)
    val topStoryView: FontTextView = rootLayout.findViewById(R.id.top_story)
}
