/*
 * Holds one category section's title view and the RecyclerView for its teasers, both looked up
 * once from the inflated layout.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.R

class CategoryViewHolder(view: View) : ViewHolder(view) {
    init {
        val card: MaterialCardView = view.findViewById(R.id.category_list_card)
    }
    val categoryTitle: TextView = view.findViewById(R.id.category)
    val recyclerView: RecyclerView = view.findViewById(R.id.category_list_recycler_view)

}
