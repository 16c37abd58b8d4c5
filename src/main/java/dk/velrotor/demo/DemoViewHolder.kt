/*
 * Looks up the demo card's views once, in the constructor, so an adapter can bind them without
 * repeated findViewById calls; each field is null if the inflated layout lacks that id.
 */
package dk.velrotor.demo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrotor.reader.base.modules.ModuleViewHolder

open class DemoViewHolder(view: View) : ModuleViewHolder(view) {
    override val view: View = view
    val titleView = this.view.findViewById<TextView>(R.id.title)
    val coverImage = this.view.findViewById<ImageView>(R.id.cover_image)
    val badgeView = this.view.findViewById<RelativeLayout>(R.id.demo_badge_view)
    val container = this.view.findViewById<ConstraintLayout>(R.id.demo_container)
    val infoLayout = this.view.findViewById<ConstraintLayout>(R.id.info_layout)
}
