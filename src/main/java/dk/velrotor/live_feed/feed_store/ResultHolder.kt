package dk.velrotor.live_feed.feed_store

import android.util.Log
import com.velrotor.reader.base.model.FullRSS

/**
 * Process-wide store for the latest feed items. Every access goes through one lock.
 */
class ResultHolder  {

    companion object{
        @Volatile
        private var results: MutableList<FullRSS> = ArrayList()
        private val lock = Any()


        /**
         * Replaces the whole list under the lock, so a reader never sees a mix of old and new
         * items.
         */
        fun setItems(elements: List<FullRSS>) {
            synchronized(lock) {
                results.clear()
                results.addAll(elements)
                Log.d("WORKER_RSS_FEED", "HolderResult new items where added")
            }
        }

        fun clearItems() {
            synchronized(lock) {
                Log.d("WORKER_RSS_FEED", "HolderResult clean all items for detached")
                results.clear()
            }
        }

        /**
         * Returns a copy of the list taken under the lock, so later setItems or clearItems calls
         * do not change what the caller holds.
         */
        val items: List<FullRSS>
            get() {
                synchronized(lock) {
                    if (results.size > 0) Log.d("WORKER_RSS_FEED", "HolderResult get all items. Size ${results.size}")
                    return ArrayList(results)
                }
            }
    }
}
