package appswitch

import android.widget.ImageView
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * One button image across the row.
 */
class AppSwitchViewHolder(override val view: ImageView) : ModuleViewHolder(view)
