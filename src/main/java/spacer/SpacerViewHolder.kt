package spacer

import android.view.View
import com.velrotor.reader.base.modules.ModuleViewHolder

/**
 * A blank row; its height is set on every bind, as spacers of different sizes share holders.
 */
class SpacerViewHolder(view: View) : ModuleViewHolder(view)
