/*
 * Adds a load-more trigger to a RecyclerView that must use a GridLayoutManager, or the cast fails.
 * The check runs only on scroll state changes. It calls onScrolledToEnd near the end of the list,
 * then stays silent until the item count grows.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnScrolledToEndGridManager(onScrolledToEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private val threshold = 5
        private var waitingForMore = true
        private var lastItemCount = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = layoutManager as GridLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.getItemCount()
            val visibleItemCount = layoutManager.getChildCount()

            // Wait until the item count has grown before asking for more again
            if (waitingForMore && totalItemCount > lastItemCount) {
                waitingForMore = false
                lastItemCount = totalItemCount
            }

            // For example, with 40 items in total, the first visible at 28 and 8 visible: 40 − 28
            // = 12, which is at most 8 + 5, so the trigger fires.
            if (!waitingForMore && totalItemCount - firstVisibleItem <= (visibleItemCount + threshold)) {
                onScrolledToEnd()
                waitingForMore = true
            }
        }
    })
}
