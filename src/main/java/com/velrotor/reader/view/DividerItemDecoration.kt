package com.velrotor.reader.view

import android.content.Context

/**
 * A line between the items of a list of the given orientation (LinearLayoutManager.VERTICAL or
 * HORIZONTAL), drawn with the theme's list divider.
 */
class DividerItemDecoration(context: Context, orientation: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, orientation)
