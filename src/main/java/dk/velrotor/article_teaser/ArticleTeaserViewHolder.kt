/*
 * Holds the views of one article teaser item, each found by id from ViewIds once when the holder
 * is built, plus a mutable slot for a provisional item.
 */
package dk.velrotor.article_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArticleTeaserViewHolder(
    view: View,
) : ModuleViewHolder(view) {

    override val view = itemView
    val recyclerView: RecyclerView = itemView.findViewById(ViewIds.recyclerView)
    val titleView: TextView = itemView.findViewById(ViewIds.titleView)
    /**
     * This is declared var, unlike its siblings, so the subtitle view can be swapped after
     * construction.
     */
    var subtitleView: TextView = itemView.findViewById(ViewIds.subtitleView)
    val constraintLayout = itemView.findViewById<ConstraintLayout>(ViewIds.constraintLayout)
    /**
     * It starts null and is only set from outside this class, so readers must handle the null
     * case.
     */
    var provisionalItem: ProvisionalKt.ProvisionalItem? = null
}
