package com.velrotor.reader.base.utils.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.view.TransformationUnitDisplay

/**
 * Puts a gap of 8 dp below every item and between the [columns] of a grid. A list is bound again
 * and again, so an earlier spacing added by this function is replaced, not stacked.
 */
fun RecyclerView.addItemSpacing(columns: Int) {
    for (i in itemDecorationCount - 1 downTo 0) {
        if (getItemDecorationAt(i) is ItemSpacingDecoration) {
            removeItemDecorationAt(i)
        }
    }
    addItemDecoration(ItemSpacingDecoration(TransformationUnitDisplay().dpToPx(8), columns))
}

private class ItemSpacingDecoration(private val spacing: Int, private val columns: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
        if (columns > 1) {
            val column = parent.getChildAdapterPosition(view) % columns
            outRect.left = column * spacing / columns
            outRect.right = spacing - (column + 1) * spacing / columns
        }
    }
}
