/*
 * Caches a row's editions button, found once at creation, or null if the layout lacks it.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.Button

import com.velrotor.reader.ui.kioskcontent.ViewHolder

import dk.velrotor.mobile_edition.R

internal class ButtonViewHolder(itemView: View) : ViewHolder(itemView) {
    val button: Button? = itemView.findViewById(R.id.editions_button)
}
