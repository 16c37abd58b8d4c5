/*
 * Finds the search row's views once, when the holder is built, and hands them to the module.
 * findViewById returns null for an id the layout lacks, so each property is nullable and every use
 * must handle null.
 */
package dk.velrotor.search

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * Views of the search module row. Every view is optional, so a layout may leave any of them out.
 */
class SearchViewHolder(
    view: View,
) : ModuleViewHolder(view) {

    /**
     * Overrides the base class's view with this holder's own itemView.
     */
    override val view = itemView
    val searchView: SearchView? = itemView.findViewById(R.id.searchView)
    val dateRow: View? = itemView.findViewById(R.id.dateRow)
    val dateFromButton: Button? = itemView.findViewById(R.id.dateFromButton)
    val dateToButton: Button? = itemView.findViewById(R.id.dateToButton)
    val resultCountText: TextView? = itemView.findViewById(R.id.resultCountText)
    val hintGroup: View? = itemView.findViewById(R.id.hintGroup)
    val hintText: TextView? = itemView.findViewById(R.id.hintText)
    val resultsList: RecyclerView? = itemView.findViewById(R.id.resultsList)
}
