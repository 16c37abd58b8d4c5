package com.velrotor.reader.ui.kioskcontent

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the holders of the kiosk's content cards (teasers, categories, buttons, covers).
 */
open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
