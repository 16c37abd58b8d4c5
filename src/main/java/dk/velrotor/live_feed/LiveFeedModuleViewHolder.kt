/*
 * Holds one live feed module block: its item list, its heading and its container, looked up by id
 * once when the holder is created.
 */
package dk.velrotor.live_feed

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class LiveFeedModuleViewHolder(view: View) : ModuleViewHolder(view){

    val recyclerView: RecyclerView = view.findViewById(LiveFeedIds.live_feed_recycler_view)
    val titleView: TextView = view.findViewById(LiveFeedIds.live_feed_module_title)
    val container: ConstraintLayout = view.findViewById(LiveFeedIds.live_feed_module_container)
}
