package com.velrotor.reader.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that keeps the width it is given and takes its height from the aspect ratio set
 * by [setAspectRatio] (e.g. 16 x 9 on a 320 px wide view gives 180 px). Until a ratio with both
 * sides positive is set it measures like a plain image view.
 */
open class AspectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var aspectWidth = 0
    private var aspectHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        if (width != aspectWidth || height != aspectHeight) {
            aspectWidth = width
            aspectHeight = height
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectWidth > 0 && aspectHeight > 0 && measuredWidth > 0) {
            setMeasuredDimension(measuredWidth, measuredWidth * aspectHeight / aspectWidth)
        }
    }
}
