/*
 * Recolors a preference row purely as a side effect of construction. The title gets
 * ModuleColorIds.thirdColorId, the summary gets firstColorId, and, when requested, the checkbox
 * button tint gets secondColorId. Colors are read from the resources held by ContextHolder. Each
 * step finds its view by a standard android id and casts it. A missing view or a view of another
 * type throws, and that step catches and prints the error, so the remaining steps still run.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference

import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.preference.PreferenceViewHolder
import com.velrotor.reader.base.ContextHolder
import dk.velrotor.news_modules.ModuleColorIds

//Colors the title, the summary and, for checkbox preferences, the checkbox of a preference row
class StylePreferenceColorizer {

    /**
     * Called directly, this constructor styles only the title and the summary.
     */
    constructor(preferenceViewHolder: PreferenceViewHolder) {
        styleTitle(preferenceViewHolder)
        styleSummary(preferenceViewHolder)
    }

    /**
     * The checkbox is tinted first. A second colorizer is then constructed on the same holder to
     * style the title and summary; that object is discarded, and only its constructor's effects
     * remain.
     */
    constructor(preferenceViewHolder: PreferenceViewHolder, isCheckBoxPreference: Boolean) {
        if (isCheckBoxPreference) {
            tintCheckBox(preferenceViewHolder)
        }
        StylePreferenceColorizer(preferenceViewHolder)
    }

    private fun tintCheckBox(preferenceViewHolder: PreferenceViewHolder) {
        try {
            // findViewById returns null when the row has no checkbox, and the cast to the non-null
            // CheckBox type then throws, which the catch below absorbs.
            val checkBox = preferenceViewHolder.findViewById(android.R.id.checkbox) as CheckBox
            // The first state set matches checked boxes and the empty set matches every other
            // state. Both map to secondColorId, so the tint is the same whether the box is checked
            // or not.
            val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(ContextHolder.getInstance().getAppResources().getColor(ModuleColorIds.secondColorId), ContextHolder.getInstance().getAppResources().getColor(ModuleColorIds.secondColorId)))
            // CompoundButtonCompat applies the tint list on older API levels as well as newer
            // ones.
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun styleSummary(preferenceViewHolder: PreferenceViewHolder) {
        try {
            val summary = preferenceViewHolder.findViewById(android.R.id.summary) as TextView
            summary.setTextColor(ContextHolder.getInstance().getAppResources().getColor(ModuleColorIds.firstColorId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun styleTitle(preferenceViewHolder: PreferenceViewHolder) {
        try {
            val title = preferenceViewHolder.findViewById(android.R.id.title) as TextView
            title.setTextColor(ContextHolder.getInstance().getAppResources().getColor(ModuleColorIds.thirdColorId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
