/*
 * Renders a spacer row as a bare View built in code, with no layout to inflate. The view starts
 * full width with zero height, and every bind sets its height to the configured size, converted
 * from dp to pixels.
 */
package spacer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Module type "VLModuleSpacer": an empty row of the configured size in dp, which puts space
 * between the modules above and below it.
 */
class SpacerModule : VLModule<SpacerViewHolder, SpacerModuleConfiguration>() {
    private val transformationUnitDisplay = TransformationUnitDisplay()

    /**
     * The list uses this view type to tell spacer rows apart from other modules' rows, so their
     * holders are never mixed up.
     */
    override val viewType = 30

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SpacerViewHolder {
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        return SpacerViewHolder(view)
    }

    override fun bindViewHolder(holder: SpacerViewHolder, position: Int) {
        val layoutParams = holder.view.layoutParams
        // The height is set again on every bind, because a recycled holder may still carry another
        // spacer's size.
        layoutParams.height = transformationUnitDisplay.dpToPx(moduleConfiguration.size)
        holder.view.layoutParams = layoutParams
    }

    /**
     * A plain View has nothing to start or stop on attach or detach.
     */
    override fun onViewAttached(holder: SpacerViewHolder) {
    }

    override fun onViewDetached(holder: SpacerViewHolder) {
    }
}
