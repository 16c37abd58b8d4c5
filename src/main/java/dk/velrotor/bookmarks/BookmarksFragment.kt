/*
 * Shows the stored bookmarked articles in a RecyclerView that becomes a grid once the view exists.
 * The init block picks the column count before the fragment is attached. onCreateView inflates the
 * layout, fills the toolbar and empty-state texts, builds the ViewModel and adapter, and collects
 * the bookmark flow into the adapter. onViewCreated then swaps in the grid layout manager. The
 * adapter reports back through BookmarkInterface: scrolling to a restored item, showing or hiding
 * the empty state, and opening an article. onDetach tells the adapter to run its deletion step.
 */
package dk.velrotor.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarksFragment : BookmarksBaseFragment(), BookmarksItemsAdapter.BookmarkInterface {

    /**
     * This is the grid span count: 1 on phones, 2 on tablets in portrait, and 3 otherwise.
     */
    private var columnCount: Int= 2
    lateinit var adapter: BookmarksItemsAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var navigator: Navigator
    lateinit var bookmarksViewModel: BookmarksViewModel


    init{
        ContextHolder.getInstance().appResources.getResourceValue(BookmarksValueIds.firstResourceId)

        // This runs at construction, when the fragment has no context of its own, so orientation
        // is read from the ContextHolder context.
        try {
            if (Screen.isTablet()) {
                val context = ContextHolder.getInstance().context
                val newOrientation = context.resources.configuration.orientation
                // For example, a tablet in landscape is not PORTRAIT, so it gets 3 columns.
                columnCount = if (newOrientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3
            } else {
                columnCount = 1
            }
        } catch (e: Exception) {
            // On any failure the count stays at its default of 2 and the error is only logged.
            Logging.error(this, "Error at init Bookmarks module")
        }

    }



    /**
     * Instantiate a new BookmarksFragment
     * @return A new instance of BookmarksFragment.
     */
    companion object {
        /**
         * Both configurations go into the arguments bundle under fixed keys, and configuration may
         * be null.
         */
        fun newInstance(configuration: List<ModuleItemConfiguration>? , parentConfiguration : TabbarItemConfiguration ) =
            BookmarksFragment().apply {
                arguments = bundleOf("configuration.key" to configuration,
                    "parent.configuration.key" to parentConfiguration)
            }
    }

    /**
     * Adapter callback that scrolls until the restored item at this position is visible.
     */
    override fun onItemRestored(position: Int){
        recyclerView.scrollToPosition(position)
    }
    override fun onEmptyStateChanged(noBookmarksAvailable: Boolean) {
        // This looks the container up in the current view, so nothing happens once the view is
        // gone.
        val noBookmarksContainer = view?.findViewById<ConstraintLayout>(ViewIds.noBookmarksContainer)
        if (noBookmarksAvailable) {
            noBookmarksContainer?.visibility = View.VISIBLE
        } else {
            noBookmarksContainer?.visibility = View.GONE
        }
    }

    /**
     * The whole bookmarked list is passed along with the chosen article.
     */
    override fun openArticle(article: Article, mBookmarkedArticles: List<Article>) {
        navigator.openArticle(article, mBookmarkedArticles)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val resolvedLayoutId : Int =  BookmarksLayoutIds.firstResourceId

        // attachToRoot is false because the fragment's host attaches the returned view itself.
        val v = inflater.inflate(resolvedLayoutId, container, false)

        recyclerView = v.findViewById(ViewIds.recyclerView)

        val toolbar = v.findViewById<MaterialToolbar>(ViewIds.toolbar)
        toolbar.title = ContextHolder.getInstance().appResources.getString(StringIds.bookmarksTitle)

        val noBookmarksContainer = v.findViewById<ConstraintLayout>(ViewIds.noBookmarksContainer)
        val noBookmarksText = v.findViewById<TextView>(ViewIds.noBookmarksText)

        noBookmarksText.text = ContextHolder.getInstance().appResources.getString(StringIds.noBookmarks)


        // The ViewModel is scoped to this fragment.
        bookmarksViewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)

        // This linear manager holds only until onViewCreated replaces it with the grid.
        val layoutManager = LinearLayoutManager(context)
        adapter = BookmarksItemsAdapter(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        lifecycleScope.launch {
            // Every emission from the database flow replaces the adapter's list for as long as
            // lifecycleScope lives.
            bookmarksViewModel.getBookmarksFromDb().collect { articles ->
                withContext(Dispatchers.Main) {
                    adapter.setArticles(articles)
                    // The progress bar is hidden on the first emission whether or not the list is
                    // empty.
                    view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility =
                        View.GONE
                    if (articles.isEmpty()) {
                        view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility =
                            View.GONE
                        // Here the empty container is only ever shown, never hidden; hiding is
                        // done in onEmptyStateChanged.
                        noBookmarksContainer?.visibility = View.VISIBLE
                    }
                }
            }
        }
        return v
    }

    override fun onDetach() {
        // The adapter runs its deletion step before super.onDetach.
        adapter.executeDeletion()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With columnCount 2 on a portrait tablet, the list becomes two items per row.
        val layoutManager = GridLayoutManager(context, columnCount)

        recyclerView.layoutManager = layoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
