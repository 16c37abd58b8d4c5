/*
 * Shows bookmarked articles as cards in a RecyclerView and lets the user remove them with an undo
 * bar. Removing a card takes the article out of the list at once and pushes it, with the index it
 * came from, onto a pending stack. Undo pops the newest entry back into the list. Only when a bar
 * times out are all pending entries sent to BookmarkSync on the IO dispatcher. The host supplies
 * the list through setArticles and hears about empty state, restores and article taps through
 * BookmarkInterface.
 */
package dk.velrotor.bookmarks

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Image
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.storage.Storage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarksItemsAdapter(private val bookmarkInterface: BookmarkInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the very list passed to setArticles rather than a copy, so removals and restores here
     * change the caller's list too.
     */
    private var articles = mutableListOf<Article>()
    /**
     * Removed articles awaiting deletion, each with the index it came from, newest last; undo
     * always takes from the end.
     */
    private val removedArticles = mutableListOf<Pair<Int, Article>>()


    /**
     * Callbacks to the host: a restore reports the inserted position, each removal or restore
     * reports whether the list is now empty, and a tap passes the article with the whole current
     * list.
     */
    interface BookmarkInterface {
        fun onItemRestored(newPosition:Int)
        fun onEmptyStateChanged(isEmpty: Boolean)
        fun openArticle(article: Article, articleList: List<Article>)
    }

    /**
     * Every view but the delete button is looked up as optional, so binding skips any view the
     * layout lacks.
     */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView? = itemView.findViewById(BookmarksViewIds.cardView)
        val imageView: ImageView? = itemView.findViewById(BookmarksViewIds.thumbnail)
        val titleView: TextView? = itemView.findViewById(BookmarksViewIds.title)
        val subtitleView: TextView? = itemView.findViewById(BookmarksViewIds.subtitle)
        val contentView: TextView? = itemView.findViewById(BookmarksViewIds.content)
        val catalogView: TextView? = itemView.findViewById(BookmarksViewIds.catalogName)
        val deleteButton: ImageButton = itemView.findViewById(BookmarksViewIds.deleteButton)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(BookmarksResIdsH.secondResourceId, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return articles[position].id
    }

    private fun removeItem(holder: RecyclerView.ViewHolder) {
        // The position is read at click time rather than captured at bind, so it stays correct
        // after earlier removals shift the rows; NO_POSITION means the row is already leaving.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val currentArticle = articles[position]
        // indexOf gives the first entry equal to the article, and that index is the one undo
        // restores to.
        val currentIndex = articles.indexOf(currentArticle)
        val removedArticle = articles.removeAt(currentIndex)
        removedArticles.add(Pair(currentIndex, removedArticle))
        notifyItemRemoved(currentIndex)

        // Each removal shows its own bar, and pending entries accumulate, so whichever bar times
        // out sends every entry still pending.
        val snackbar = Snackbar.make(
            holder.itemView,
            ContextHolder.getInstance().appResources.getQuantityString(BookmarksResIdsI.firstResourceId, 1),
            Snackbar.LENGTH_LONG
        ).apply {
            addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                    // Removed bookmarks are only deleted for good once the undo bar times out
                    if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT) {
                        executeDeletion()
                    }
                }

                override fun onShown(transientBottomBar: Snackbar) {
                    super.onShown(transientBottomBar)
                }
            })
            setTextColor(ContextHolder.getInstance().appResources.getColor(BookmarksResIdsF.secondResourceId))
            setActionTextColor(ContextHolder.getInstance().appResources.getColor(BookmarksResIdsF.secondResourceId))
            setBackgroundTint(ContextHolder.getInstance().appResources.getColor(BookmarksResIdsF.firstResourceId))
            // Undo restores only the newest pending entry, which need not be this bar's article if
            // several were removed.
            setAction(BookmarksStrings.undo) { reinsertLastRemoved() }
        }
        snackbar.show()

        if (articles.size == 0) {
            bookmarkInterface.onEmptyStateChanged(true)
        } else {
            bookmarkInterface.onEmptyStateChanged(false)
        }
    }

    private fun reinsertLastRemoved(): Int {
        val lastRemovedIndex = removedArticles.size - 1
        if (lastRemovedIndex >= 0) {
            val removedPair = removedArticles.removeAt(lastRemovedIndex)
            val originalIndex = removedPair.first
            val restoredArticle = removedPair.second
            // The saved index can exceed the list after later removals, so it is clamped to the
            // end: an article taken from index 3 of a list that now holds 2 goes back at index 2.
            val indexToInsert = if (originalIndex <= articles.size) originalIndex else articles.size
            articles.add(indexToInsert, restoredArticle)
            notifyItemInserted(indexToInsert)
            bookmarkInterface.onItemRestored(indexToInsert)
            if (articles.size == 0) {
                bookmarkInterface.onEmptyStateChanged(true)
            } else {
                bookmarkInterface.onEmptyStateChanged(false)
            }
            return indexToInsert
        }
        // -1 means nothing was pending.
        return -1
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    /**
     * Takes every pending removal off the list and sends it to BookmarkSync on a background
     * dispatcher; nothing happens when none are pending.
     */
    fun executeDeletion() {
        // The pending entries are taken and cleared on the main thread, where they are added and
        // undone, so the background send works on its own copy and none is sent twice.
        val pending = removedArticles.toList().also { removedArticles.clear() }
        if (pending.size > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                for (i in pending.indices) {
                    // Only the article is sent; the saved index matters only for undo.
                    BookmarkSync.updateBookmark(pending[i].second, true)
                }
            }
        }
    }

    fun setArticles(list: MutableList<Article>) {
        articles = list
        // Every row is rebound, since the whole list is replaced.
        notifyDataSetChanged()
    }

    /**
     * Picks the first large image, then small, then thumbnail; a stored file is used over the url
     * when it exists. Returns the file's path or the image's address.
     */
    private fun loadThumbnail(article: Article): String {
        // Each source yields its first image, or null when its list is missing or empty.
        var large: Image? = if (article.largeImages != null) {
            if (article.largeImages.size > 0)
                article.largeImages[0]
            else null
        } else null
        var small: Image? = if (article.smallImages != null) {
            if (article.smallImages.size > 0)
                article.smallImages[0]
            else null
        } else null
        var thumb: Image? = if (article.thumbnails != null) {
            if (article.thumbnails.size > 0)
                article.thumbnails[0]
            else null
        } else null
        val image: Image? = when {
            large != null -> large
            small != null -> small
            thumb != null -> thumb
            else -> null
        }
        val resourceURI = image?.getUrl(false)
        // Prefer a locally stored copy of the image, otherwise fall back to its url
        val url = if (resourceURI != null) {
            val fileName = image?.getFileName(resourceURI)
            val thumbnailFile: File = fileName?.let { Storage.getInstance().getFile(it) } ?: File("")
            if (thumbnailFile.exists())
                thumbnailFile.absolutePath
            else resourceURI
        } else ""
        // With no image the path is empty, which leaves the image view blank.
        return url

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val article: Article = articles[position]
        if (holder is ItemViewHolder) {
            val image = loadThumbnail(article)

            holder.titleView?.text = article.getTitle()
            holder.subtitleView?.text = article.subtitle
            // The raw content is HTML and is shown here as plain text.
            holder.contentView?.text = BookmarksViewModel.toPlainText(article.rawContent)
            holder.catalogView?.text = article.catalog.title
            // Glide reads a stored file as well as the server's image.
            holder.imageView?.let { Glide.with(it).load(if (image.isEmpty()) null else URLHelper.prepareUrl(image)).into(it) }
            holder.cardView?.setOnClickListener {
                // The article is the one bound here, and the list is the live one, so it reflects
                // removals made after binding.
                bookmarkInterface.openArticle(article,articles)
            }

            holder.deleteButton.setOnClickListener{
                // The holder, not the bound position, is passed so removeItem can read the row's
                // current position.
                removeItem(holder)
            }
        }
    }
}
