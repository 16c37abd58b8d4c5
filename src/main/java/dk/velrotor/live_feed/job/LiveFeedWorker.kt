/*
 * Fetches live feed items in the background for the URL passed in as input data. On success it
 * stores them in ResultHolder, and it reports success or failure to WorkManager depending on
 * whether the fetch threw.
 */
package dk.velrotor.live_feed.job

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import dk.velrotor.live_feed.LiveFeedRepository
import dk.velrotor.live_feed.feed_store.ResultHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class LiveFeedWorker(context: Context,
                     workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.d("WORKER_RSS_FEED", "Worker start on doWork from LiveFeedWorker")

        // runBlocking on the IO dispatcher waits for the repository call to finish and yields its
        // Result to the synchronous doWork.
        val response = runBlocking(Dispatchers.IO) {
                val url = inputData.getString("URL_LIVE_FEED_SELECTED") as String
                // runCatching turns any exception thrown by the fetch into a failed Result instead
                // of letting it escape doWork.
                runCatching {
                    LiveFeedRepository().getLiveFeedItems(url)
                }
        }

        if(response.isSuccess){
            val items = response.getOrThrow()
            // This replaces the shared list rather than appending to it, so readers of
            // ResultHolder.items see only this fetch's items.
            ResultHolder.setItems(items)
            Log.d("WORKER_RSS_FEED", "Result successfully fetched from LiveFeedWorker")
            Result.success()
        }

        if(response.exceptionOrNull() != null){
            Result.failure()
            Log.d("WORKER_RSS_FEED", "Result failed to be fetched from LiveFeedWorker")
        }

        // Only this returned value reaches WorkManager, and it depends solely on whether the fetch
        // threw.
        return if (response.isSuccess) {
            Result.success()
        } else {
            Result.failure()
        }

    }
}
