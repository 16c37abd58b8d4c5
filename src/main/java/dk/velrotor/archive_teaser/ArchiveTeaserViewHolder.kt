/*
 * Holds the views of one archive teaser item: its title text, a nested RecyclerView and the root
 * ConstraintLayout, each looked up by id once when the holder is built.
 */
package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserViewHolder(
    view: View,
) : ModuleViewHolder(view) {

    override val view = itemView
    val titleView: TextView = itemView.findViewById(R.id.titleView)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
    val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.rootView)

}
