/*
 * An AppCompatButton with the three usual View constructors, each passing straight to the
 * superclass, so it can be built in code or inflated from XML, with or without a style attribute.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class AutoTextSizeButton : AppCompatButton {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
