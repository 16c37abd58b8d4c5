/*
 * Recomputes the image matrix whenever the view's frame or drawable changes. The picture is scaled
 * evenly to cover the padded area, aligned to its top and centred horizontally. The constructor
 * sets the scale type to MATRIX. applyTopCrop does nothing under another scale type, without a
 * drawable, or while the view or the picture has no width.
 */
package com.velrotor.reader.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that, with scale type MATRIX, fills itself with the picture scaled evenly and keeps
 * the picture's top edge: what does not fit is cut at the bottom (or evenly at the sides). Other
 * scale types behave as in any image view.
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        applyTopCrop()
        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        applyTopCrop()
    }

    private fun applyTopCrop() {
        val picture = drawable ?: return
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        if (scaleType != ScaleType.MATRIX || picture.intrinsicWidth <= 0 || picture.intrinsicHeight <= 0 || viewWidth <= 0) {
            return
        }
        // Example: a 100×200 picture in a 300×300 area gives scale max(3, 1.5) = 3. The picture
        // becomes 300×600 with a left offset of 0, and the bottom 300 pixels are cut.
        val scale = maxOf(viewWidth.toFloat() / picture.intrinsicWidth, viewHeight.toFloat() / picture.intrinsicHeight)
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            // When the area is wider in proportion than the picture, this offset is negative and
            // cuts both sides equally.
            postTranslate((viewWidth - picture.intrinsicWidth * scale) / 2, 0f)
        }
    }
}
