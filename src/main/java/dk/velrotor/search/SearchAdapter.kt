/*
 * Shows archive search hits in a RecyclerView. It extends ListAdapter, so each submitted list is
 * diffed against the shown one through SearchDiffCallback. Binding a row sets the title, a date
 * line that embeds the formatted page number, the first snippet rendered from HTML, and a teaser
 * image loaded by Glide. A tap hands the listener the tapped hit, followed by the other hits in
 * the current list that share its customer and catalog.
 */
package dk.velrotor.search

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem

/**
 * Lists the hits of the archive search: the page image, the issue title and date, the page and
 * the first text snippet.
 */
class SearchAdapter(
    private val listener: SearchAdapterListener
) : ListAdapter<ArchiveSearchResultItem, SearchAdapter.SearchResultViewHolder>(SearchDiffCallback()) {

    interface SearchAdapterListener {
        /**
         * The tapped hit comes first, followed by the other hits in the same issue.
         */
        fun onItemSelected(searchResults: List<SearchResult>)
    }

    /**
     * Finds the four views once per inflated row, so that binding only sets their content.
     */
    class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.searchResultImage)
        val titleView: TextView = itemView.findViewById(R.id.searchResultTitle)
        val dateView: TextView = itemView.findViewById(R.id.searchResultDate)
        val snippetView: TextView = itemView.findViewById(R.id.searchResultSnippet)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(SearchLayoutIds.searchResultLayout, parent, false)
        return SearchResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val item = getItem(position)
        val resources = ContextHolder.getInstance().appResources
        holder.titleView.text = item.title
        // page_number is formatted with the page number first, and that text then goes into
        // search_result_place together with the date.
        holder.dateView.text = resources.getString(R.string.search_result_place, item.getDate(),
            resources.getString(R.string.page_number, item.getPageNumber()))
        val snippet = item.textSnippets.firstOrNull()
        // A missing or empty first snippet hides the view. Rows are recycled, so the other branch
        // must set the view back to VISIBLE.
        if (snippet.isNullOrEmpty()) {
            holder.snippetView.visibility = View.GONE
        } else {
            holder.snippetView.visibility = View.VISIBLE
            @Suppress("deprecation")
            holder.snippetView.text = Html.fromHtml(snippet)
        }
        // Glide shows the placeholder until the image arrives, and loading into a recycled
        // ImageView replaces that view's earlier request.
        Glide.with(holder.imageView.context)
            .load(item.pageTeaserImageUrl)
            .apply(RequestOptions().placeholder(R.drawable.placeholder))
            .into(holder.imageView)
        holder.itemView.setOnClickListener {
            // The identity check !== leaves out only the tapped object, so an equal but separate
            // hit of the same issue still stays in. For example, with currentList [A(c1,k1),
            // B(c1,k2), C(c1,k1)], tapping C hands on [C, A].
            val sameIssue = currentList.filter { it !== item && it.customer == item.customer && it.catalog == item.catalog }
            listener.onItemSelected(listOf(item) + sameIssue)
        }
    }

    class SearchDiffCallback : DiffUtil.ItemCallback<ArchiveSearchResultItem>() {
        override fun areItemsTheSame(oldItem: ArchiveSearchResultItem, newItem: ArchiveSearchResultItem): Boolean {
            // Two hits are the same row when customer, catalog and page all match.
            return oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog &&
                oldItem.page == newItem.page
        }

        override fun areContentsTheSame(oldItem: ArchiveSearchResultItem, newItem: ArchiveSearchResultItem): Boolean {
            // Only the snippets are compared, so a change in title, date or image URL alone does
            // not rebind the row.
            return oldItem.textSnippets == newItem.textSnippets
        }
    }
}
