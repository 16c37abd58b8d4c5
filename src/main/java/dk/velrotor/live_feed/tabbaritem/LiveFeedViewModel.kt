package dk.velrotor.live_feed.tabbaritem

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.FullRSS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFeedViewModel(application: Application) : AndroidViewModel(application) {

    // Emits the parsed feed items once; a failed fetch or parse emits nothing.
    suspend fun getRssItems(url: String): Flow<List<FullRSS>> =
        flow {
            // Any exception from creating the parser is caught, so the collector never runs.
            runCatching {
                FullRSS.createParser(url)
            }.onSuccess {
                // An empty item list is still emitted and reaches the fragment's empty branch.
                emit(it.items)
            }
        }
}
