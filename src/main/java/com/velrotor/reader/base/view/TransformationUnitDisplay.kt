/*
 * Converts dp to pixels with the system density, truncating: 3 dp at 1.5 gives 4.
 */
package com.velrotor.reader.base.view

import android.content.res.Resources

public open class TransformationUnitDisplay {
    public open fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
