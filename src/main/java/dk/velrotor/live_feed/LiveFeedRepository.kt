/*
 * Loads a live feed by expanding the URL template through URLHelper.enrichUrl. The feed is then
 * fetched and parsed on the IO dispatcher, and its parsed items are returned to the suspended
 * caller.
 */
package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.parser.FullRSSParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveFeedRepository {

    suspend fun getLiveFeedItems(urlTemplate: String): List<FullRSS> {
        val url = URLHelper.enrichUrl(urlTemplate)
        val dispatcher: CoroutineDispatcher = Dispatchers.IO
        val itemsList: FullRSSParser = withContext(dispatcher) { FullRSS.parseFeed(url) }
        return itemsList.fullRSSItems
    }
}
