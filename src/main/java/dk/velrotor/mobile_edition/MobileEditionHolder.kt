/*
 * Holds a module row's view and finds the nested RecyclerView that MobileEditionModule later gives
 * its adapter.
 */
package dk.velrotor.mobile_edition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class MobileEditionHolder(
    view: View
) : ModuleViewHolder(view) {
    override val view: View = view
    val recyclerView: RecyclerView = view.findViewById(TeaserCardHolder.recyclerView)
}
