/*
 * Colour helpers for views. The dark test uses relative luminance, so pure red (about 0.21) counts
 * as dark and pure yellow (about 0.93) does not. Tinting uses the current theme's accent colour.
 */
package com.velrotor.reader.base.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.velrotor.reader.base.ContextHolder

object UIHelper {

    /** Whether white text reads better than black on [color]. */
    @JvmStatic
    fun isDarkColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) < 0.5

    /**
     * Tints [drawable] in place with the theme's accent colour (white where the theme has none).
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?) {
        if (drawable == null) return
        val context = ContextHolder.getInstance().context
        val value = TypedValue()
        // resolveAttribute with resolveRefs set to true follows a reference to a colour resource,
        // so value.data holds the colour itself.
        val color = if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) value.data else Color.WHITE
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color)
    }
}
