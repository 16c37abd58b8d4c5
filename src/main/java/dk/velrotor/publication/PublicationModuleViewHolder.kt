/*
 * Holds a publication module's views, each looked up once by id from the root view. bottomLayout
 * and footerText use safe casts, so they are null when the found view isn't a ConstraintLayout or
 * TextView.
 */
package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class PublicationModuleViewHolder internal constructor(override val view: View): ModuleViewHolder(view) {
    val titleView = view.findViewById<TextView>(R.id.publication_title)
    val recyclerView = view.findViewById<RecyclerView>(R.id.publication_recycler_view)
    val constPublicationModule = view.findViewById<ConstraintLayout>(R.id.publication_top_layout)
    val bottomLayout = view.findViewById<View>(R.id.publication_bottom_layout) as? ConstraintLayout
    val footerText = view.findViewById<View>(R.id.publication_footer_text) as? TextView
}
