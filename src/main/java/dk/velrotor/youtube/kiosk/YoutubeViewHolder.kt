/*
 * Looks up the module's list, title, see-more text and container once by id when the holder is
 * created, and returns the passed root view through the overridden view property.
 */
package dk.velrotor.youtube.kiosk

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder
import dk.velrotor.youtube.R

class YoutubeViewHolder(view: View) : ModuleViewHolder(view) {
    private val rootView = view
    override val view: View get() = rootView
    val list : RecyclerView = view.findViewById(R.id.rv_module_list_youtube)
    val title : TextView = view.findViewById(R.id.tv_youtube_title_list)
    /**
     * Declared var unlike the other fields, although YoutubeModule only changes its visibility and
     * click listener.
     */
    var seeMore : TextView = view.findViewById(R.id.tv_youtube_see_more)
    val container : ConstraintLayout = view.findViewById(R.id.const_youtube_module)
}
