/*
 * Applies optional font, size and color overrides to a TextView, skipping any value that is null
 * (or, for font and color, empty).
 */
package com.velrotor.reader.base.view.helpers

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.velrotor.reader.base.view.fonts.LocalFonts

/**
 * Apply module specific Settings like Font,Size and color
 **/
class ImposeModuleSettingsHelper {

    fun applyModuleSettings(context: Context, text: TextView, textSize: Int?, textFont: String?, textColor: String?) {
        if (!textFont.isNullOrEmpty()) {
            LocalFonts().applyLocalFont(context, textFont, text)
        }
        // The size is set as a plain float, so TextView reads it in scaled pixels.
        textSize?.let { size -> text.textSize = size.toFloat() }
        // Color.parseColor is not guarded here, so an unparsable color string throws.
        if (!textColor.isNullOrEmpty()) {
            text.setTextColor(Color.parseColor(textColor))
        }

    }
}
