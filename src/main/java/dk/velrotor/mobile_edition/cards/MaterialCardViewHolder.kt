/*
 * Caches the views of a front-page card row for a RecyclerView, found once when the holder is
 * created.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.base.view.AspectImageView

import dk.velrotor.mobile_edition.R

class MaterialCardViewHolder(private val rootView: View?) : RecyclerView.ViewHolder(rootView!!) {
    /**
     * The image, title and date are searched inside the card, so all three are null whenever the
     * card is absent; the button is searched from the row root instead.
     */
    val cardView: MaterialCardView? = rootView?.findViewById(R.id.front_page_card)
    val frontPageImage: AspectImageView? = cardView?.findViewById(R.id.front_page_image)
    val titleView: TextView? = cardView?.findViewById(R.id.provisional_title)
    val dateView: TextView? = cardView?.findViewById(R.id.provisional_date)
    val button: Button? = rootView?.findViewById(R.id.catalog_button)
}
