package com.velrotor.reader.base.utils.extensions

import androidx.recyclerview.widget.RecyclerView

/** Lays the items out in a grid of [spanCount] columns. */
fun RecyclerView.setupGridLayout(spanCount: Int) = GridLayouts.setupGridLayout(this, spanCount)

/**
 * Puts an even gap between the items of a grid of [columns] columns (one column: a list) and none
 * at its outer edges. Replaces the gap added before.
 */
fun RecyclerView.addItemSpacing(columns: Int) = GridLayouts.addItemSpacing(this, columns)
