/*
 * Holds the archive module's views, each looked up through ArchiveIds. Every lookup uses a safe
 * cast, so a missing view, or one of another type, leaves its field null instead of throwing.
 */
package dk.velrotor.archive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveViewHolder(override val view: View) : ModuleViewHolder(view) {
    init {
        view.findViewById<View>(ArchiveIds.moduleImage) as? ImageView
    }

    val layout: ConstraintLayout? = view.findViewById<View>(ArchiveIds.moduleLayout) as? ConstraintLayout
    val titleView: TextView? = view.findViewById<View>(ArchiveIds.moduleTitle) as? TextView
    val recyclerView: RecyclerView? = view.findViewById<View>(ArchiveIds.moduleList) as? RecyclerView
}
