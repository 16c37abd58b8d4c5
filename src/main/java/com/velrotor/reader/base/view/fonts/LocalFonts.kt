/*
 * Sets a TextView's typeface from a font resource picked by name, and logs instead of throwing
 * when the lookup fails.
 */
package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.Logging

class LocalFonts {

    fun applyLocalFont(context: Context, localFontName: String, title: TextView) {
        try {
            // For an unknown name getIdentifier returns 0. The font load that follows then fails
            // and ends up in the catch.
            val resId: Int = ContextHolder.getInstance().getAppResources().getIdentifier(
                    localFontName,
                    "font",
                    context.packageName
            )
            val tf: Typeface? = ResourcesCompat.getFont(context, resId)
            title.typeface = tf
        } catch (exception: Exception) {
            Logging.error(this, "Parsing local font error in LocalFonts class")
        }
    }
}
