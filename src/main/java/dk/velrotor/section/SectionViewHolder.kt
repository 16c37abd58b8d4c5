/*
 * Holds a section's title text, nested list and container, each looked up once by id from the root
 * view in the init block, and exposes that same root through the overridden view property.
 */
package dk.velrotor.section

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionViewHolder(view: View) : ModuleViewHolder(view) {
        private val rootView = view
        override val view: View
            get() = rootView
        val title : TextView
        val recyclerView : RecyclerView
        val container : ConstraintLayout

        init {
            title = view.findViewById(SectionViewIds.emptyLayout)
            recyclerView = view.findViewById(SectionViewIds.headerLayout)
            container = view.findViewById(SectionViewIds.itemLayout)
        }
    }
