package dk.velrotor.newest_issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.view.AspectImageView

/**
 * Holds references to the module's child views, looked up once when the holder is built. Any
 * lookup typed with "as?" is null when the layout lacks that view or it has another type.
 */
class NewestIssueViewHolder(view: View) : ModuleViewHolder(view) {

    override val view: View = view
    val coverImage = view.findViewById<View>(ViewIds.coverImage) as? AspectImageView
    val title = view.findViewById<View>(ViewIds.title) as? TextView
    val subtitle = view.findViewById<View>(ViewIds.subtitle) as? TextView
    val divider = view.findViewById<View?>(ViewIds.divider)
    val pageNumber = view.findViewById<View>(ViewIds.pageNumber) as? TextView

    init {
        // Looked up, but the result is not kept
        view.findViewById<View>(ViewIds.imageView) as? ImageView
    }

    /**
     * Non-null typed lookup, so a layout without the container gives a platform null here rather
     * than a cast failure.
     */
    val container = view.findViewById<ConstraintLayout>(ViewIds.container)

    init {
        // Second lookup of the container, the result is not kept
        view.findViewById<ConstraintLayout>(ViewIds.container)
    }

    val badge = view.findViewById<View>(ViewIds.badge) as? ImageView
    val recyclerView = view.findViewById<View>(ViewIds.recyclerView) as? RecyclerView
    val thumbnail = view.findViewById<View>(ViewIds.thumbnail) as? ImageView
}
