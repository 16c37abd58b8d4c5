/*
 * An ImageView that derives its height from its width and a stored aspect ratio, set before the
 * image loads.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose height follows its measured width in the ratio of the image it is about to
 * show, so a cell has its final size before the image arrives. Without a ratio (or with a width or
 * height not above 0) it measures like a plain ImageView.
 */
open class AspectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * Sets the ratio from an image's width and height, e.g. 1000 x 1400 for a portrait cover.
     */
    open fun setAspectRatio(width: Int, height: Int) {
        // Relayouts only when the ratio changes, so rebinding a cell with the same ratio costs no
        // layout pass.
        if (width != ratioWidth || height != ratioHeight) {
            ratioWidth = width
            ratioHeight = height
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        if (ratioWidth > 0 && ratioHeight > 0 && width > 0) {
            // The height spec is not consulted here. Computing in Long keeps width × ratioHeight
            // from overflowing: width 300 with 1000 × 1400 gives 420.
            setMeasuredDimension(width, (width.toLong() * ratioHeight / ratioWidth).toInt())
        }
    }
}
