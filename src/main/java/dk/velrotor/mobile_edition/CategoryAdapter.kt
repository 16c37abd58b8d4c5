package dk.velrotor.mobile_edition

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import dk.velrotor.mobile_edition.cards.ArticleTeaserViewHolder
import dk.velrotor.mobile_edition.cards.CardStyler
import dk.velrotor.mobile_edition.cards.CategorySectionAdapter
import dk.velrotor.mobile_edition.cards.CategoryViewHolder
import dk.velrotor.mobile_edition.cards.CoverCardViewHolder
import dk.velrotor.mobile_edition.cards.CoverImageCardHelper
import dk.velrotor.mobile_edition.cards.MaterialCardViewHolder
import dk.velrotor.mobile_edition.cards.ProvisionalCardPresenter

/**
 * The rows of the mobile edition, one per [ListPosition]: the top story (or its cover when
 * it has none), then one section per category with the teasers of that category.
 */
class CategoryAdapter(
    provisional: ProvisionalItem,
    private val positions: MutableList<ListPosition>,
    private val module: MobileEditionModule,
    private val categories: List<String>,
    private val teasers: List<Teaser>,
    private val collapsedListener: OnListCollapsedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The row types a [ListPosition] can have. */
    object types {
        const val textTeaserType = 0
        const val mediaTeaserType = 1
        const val landscapeTopStoryType = 2
        const val portraitTopStoryType = 3
        const val noTopStoryType = 4
        const val categoryType = 5
    }

    private val topStory: Teaser? = provisional.topStory
    private val coverCardHelper = CoverImageCardHelper(module, provisional)
    private val provisionalCardPresenter = ProvisionalCardPresenter(module, provisional)
    private val cardStyler = CardStyler(module)
    private var sectionAdapter: CategorySectionAdapter? = null

    /** The row of [category]'s section, or -1 when there is none. */
    fun getCategoryPosition(category: String): Int =
        positions.indexOfFirst { it.type == types.categoryType && categories[it.sIndex] == category }

    override fun getItemCount(): Int = positions.size

    override fun getItemViewType(position: Int): Int = positions[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            types.landscapeTopStoryType -> CoverCardViewHolder(inflater.inflate(R.layout.mobile_edition_cover_landscape, parent, false))
            types.portraitTopStoryType -> CoverCardViewHolder(inflater.inflate(R.layout.mobile_edition_cover_portrait, parent, false))
            types.noTopStoryType -> MaterialCardViewHolder(inflater.inflate(R.layout.mobile_edition_front_page, parent, false))
            types.categoryType -> CategoryViewHolder(inflater.inflate(R.layout.mobile_edition_category, parent, false))
            else -> ArticleTeaserViewHolder(inflater.inflate(R.layout.mobile_edition_teaser, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val position = positions[index]
        when (holder) {
            is CoverCardViewHolder -> topStory?.let { coverCardHelper.bind(it, holder) }
            // The catalog button shows on phones; on tablets the card itself is the entry point.
            is MaterialCardViewHolder -> provisionalCardPresenter.bind(holder, !Screen.isTablet())
            // A section starts collapsed unless it is the only one.
            is CategoryViewHolder -> sections(holder.itemView.context)
                .bindCategory(position.sIndex, holder, !position.isSingleCategory, collapsedListener)
            is ArticleTeaserViewHolder -> cardStyler.bind(teasers[position.sIndex], holder)
        }
    }

    private fun sections(context: Context): CategorySectionAdapter =
        sectionAdapter ?: CategorySectionAdapter(context, module, categories, teasers).also { sectionAdapter = it }
}
