/*
 * Abstract RecyclerView view holder for module views that exposes its item view as an open
 * property.
 */
package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ModuleViewHolder(
    open val view: View
) : RecyclerView.ViewHolder(view)
