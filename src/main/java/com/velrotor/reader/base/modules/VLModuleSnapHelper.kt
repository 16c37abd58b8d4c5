/*
 * Snaps a horizontal RecyclerView so that an item's decorated start rests at the start padding
 * plus a fixed left margin, and caps how far a fling can travel. attachToRecyclerView builds a
 * Scroller from the RecyclerView's context. calculateScrollDistance uses that Scroller to simulate
 * a fling within plus or minus half the visible width. findTargetSnapPosition turns that distance
 * into a count of whole items past the view nearest the start. The OrientationHelper is created on
 * first use by getOrientationHelper and then cached. calculateScrollDistance returns zeros until
 * findSnapView or calculateDistanceToFinalSnap has created that helper.
 */
package com.velrotor.reader.base.modules

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * leftMarginPixels is added to the start padding to give the resting point of a snapped item. For
 * example, with padding 16 and margin 24, an item whose start is at 100 still needs 60 px of
 * scrolling.
 */
class VLModuleSnapHelper(
    private val leftMarginPixels: Int,
) : SnapHelper() {

    private var context: Context? = null
    private var scroller: Scroller? = null
    private var orientationHelper: OrientationHelper? = null
    /**
     * Zero means the value is not computed yet. It is set once from the cached helper and is never
     * recomputed, even if the RecyclerView is later resized.
     */
    private var maxFlingDistance = 0

    /**
     * A positive result means the view lies past the resting point, so the list must scroll
     * forward by that many pixels. A negative result means it must scroll back.
     */
    private fun distanceToStart(targetView: View, helper: OrientationHelper) =
        helper.getDecoratedStart(targetView) - (helper.startAfterPadding + leftMarginPixels)

    private fun findClosestView(layoutManager: RecyclerView.LayoutManager?, helper: OrientationHelper): View? {
        layoutManager ?: return null

        val childCount = layoutManager.childCount
        if (childCount == 0)
            return null

        var closestView: View? = null
        var closestDistance = Int.MAX_VALUE
        val startAfterPadding = helper.startAfterPadding

        for (index in 0 until childCount) {
            val child = layoutManager.getChildAt(index)
            // Distance here is measured to the bare start padding, not to padding plus margin. The
            // strict < keeps the earlier child when two children tie.
            val distance = abs(helper.getDecoratedStart(child) - startAfterPadding)
            if (distance < closestDistance) {
                closestDistance = distance
                closestView = child
            }
        }

        return closestView
    }

    /**
     * Always a horizontal helper. The first one built is kept, so layout managers passed later do
     * not replace it.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager) =
        orientationHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).also {
            orientationHelper = it
        }

    /**
     * A null RecyclerView clears the Scroller and the context. The Scroller is set before the base
     * class call, so it exists before any fling reaches calculateScrollDistance.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.run {
            this@VLModuleSnapHelper.context = this.context
            scroller = Scroller(context, DecelerateInterpolator())
        } ?: run {
            scroller = null
            context = null
        }
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * The y distance is always 0 because only horizontal snapping is handled.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View) =
        intArrayOf(distanceToStart(targetView, getOrientationHelper(layoutManager)), 0)

    /**
     * The fling is clamped to half the visible width. For example, start 0 and end 1080 give a
     * limit of 540, so the result stays within -540..540.
     */
    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = IntArray(2)

        orientationHelper?.let { helper ->
            if (maxFlingDistance == 0) {
                maxFlingDistance = (helper.endAfterPadding - helper.startAfterPadding) / 2
            }

            // The y bounds are 0..0, so finalY is 0 here.
            scroller?.fling(0, 0, velocityX, velocityY, -maxFlingDistance, maxFlingDistance, 0, 0)
            out[0] = scroller?.finalX ?: 0
            out[1] = scroller?.finalY ?: 0
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager) =
        findClosestView(layoutManager, getOrientationHelper(layoutManager))

    /**
     * The position a fling ends on: the view now nearest the start, moved on by as many whole
     * items as the capped fling distance spans (e.g. 500 px over 200 px wide items: 2 on).
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val closestView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val position = layoutManager.getPosition(closestView)
        val itemWidth = getOrientationHelper(layoutManager).getDecoratedMeasurement(closestView)
        // Guards the division below against a zero width and keeps coerceIn from getting an empty
        // range when there are no items.
        if (itemWidth <= 0 || layoutManager.itemCount == 0) {
            return position
        }
        val distance = calculateScrollDistance(velocityX, velocityY)[0]
        // Integer division truncates toward zero: a distance of -350 over 200 px items moves back
        // 1. The result is kept within 0..itemCount-1.
        return (position + distance / itemWidth).coerceIn(0, layoutManager.itemCount - 1)
    }
}
