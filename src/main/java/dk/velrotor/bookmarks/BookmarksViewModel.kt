/*
 * Loads bookmarks for the screen as a flow and turns article HTML into plain text for the list.
 */
package dk.velrotor.bookmarks

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.Article
import java.util.Collections
import kotlinx.coroutines.flow.flow

class BookmarksViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = BookmarksRepository()

        /**
         * Emits the bookmarks once, sorted in place with Article.PublishedPageRefComparator; if
         * the database read throws, the error is dropped and the flow ends without emitting.
         */
        suspend fun getBookmarksFromDb() = flow<MutableList<Article>> {
        runCatching {
            repository.getBookmarkArticlesFromDb()
        }.onSuccess { data ->
            Collections.sort(data,
                Article.PublishedPageRefComparator()
            )
            emit(data)
        }
    }

    companion object {
        fun toPlainText(htmlRaw: String): String {
            // Passes the legacy mode flag where the API N overload exists, and uses the
            // one-argument form on older versions.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlRaw, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(htmlRaw).toString()
            }
        }
    }
}
