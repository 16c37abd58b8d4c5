/*
 * Backs one category section's card list. CardStyler draws each teaser, and the collapsed flag
 * caps getItemCount, so toggleCollapse only has to flip the flag and redraw. Taps reach
 * handleClick for engagement tracking.
 */
package dk.velrotor.mobile_edition.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.R

/**
 * The teaser cards of one category section. Collapsed, it shows only the first
 * [COLLAPSED_COUNT] teasers.
 */
internal class TeaserListAdapter(
    module: MobileEditionModule,
    val teasers: List<Teaser>,
    private var collapsed: Boolean,
    private val collapsedListener: OnListCollapsedListener
) : RecyclerView.Adapter<ArticleTeaserViewHolder>() {

    /** Opens a teaser by its article id. */
    fun interface TeaserListener {
        fun onTeaserClick(articleId: String)
    }

    /**
     * Null until set; this adapter itself never calls it.
     */
    var teaserListener: TeaserListener? = null

    /** While true, [TeaserClickListener] opens nothing (the tap still counts as an interaction). */
    var clicksDisabled = false

    private val cardStyler = CardStyler(module)

    /**
     * Example: with five teasers, the collapsed list shows 2 and the expanded list shows 5; with
     * one teaser both show 1.
     */
    override fun getItemCount(): Int = if (collapsed) minOf(teasers.size, COLLAPSED_COUNT) else teasers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleTeaserViewHolder =
        ArticleTeaserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mobile_edition_teaser, parent, false))

    override fun onBindViewHolder(holder: ArticleTeaserViewHolder, position: Int) {
        cardStyler.bind(teasers[position], holder)
    }

    /**
     * Shows every teaser, or again only the first ones; on collapsing, the listener hears the
     * section's category.
     */
    fun toggleCollapse() {
        collapsed = !collapsed
        // The whole list is redrawn because the item count can change by any amount, in either
        // direction.
        notifyDataSetChanged()
        // An empty list collapses silently, since there is no first teaser to take the category
        // from.
        if (collapsed && teasers.isNotEmpty()) {
            collapsedListener.onListCollapsed(teasers[0].category)
        }
    }

    /** Counts a tap on the list as user engagement. */
    fun handleClick() {
        // Does nothing when no engagement handler exists.
        TrackingUtilities.getEngagementDurationHandler()?.registerInteraction()
    }

    companion object {
        private const val COLLAPSED_COUNT = 2
    }
}
