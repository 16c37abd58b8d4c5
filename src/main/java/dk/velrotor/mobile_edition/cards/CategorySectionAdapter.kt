/*
 * Binds one category section: a title colored from the app config's category_colors map, and a
 * nested vertical RecyclerView listing that category's teasers through a TeaserListAdapter.
 * bindCategory() takes the category by index into categories and filters the shared teaser list by
 * it. The list starts collapsed or expanded from the caller's flag. Tapping the title toggles it,
 * but only for categories with more than two teasers.
 */
package dk.velrotor.mobile_edition.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.repository.filterByCategory
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.view.DividerItemDecoration
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.R
import org.json.JSONObject

class CategorySectionAdapter(private val context: Context,
                             private val module: MobileEditionModule,
                             private val categories: List<String>,
                             private val teasers: List<Teaser>) {

    /**
     * Fetched again from AppConfig on every bindCategory call; it becomes an empty object when the
     * config has no such entry.
     */
    private var categoryColors: JSONObject? = null
    private var layoutManager: LinearLayoutManager? = null
    private val TAG = CategorySectionAdapter::class.java.simpleName
    private val resources: AppResources = ContextHolder.getInstance().getAppResources()

    /**
     * A tap on the title collapses or expands the section's list, whichever way it started.
     */
    private class CategoryClickListener(private val holder: CategoryViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The adapter is read at tap time, so the tap toggles whichever TeaserListAdapter the
            // latest bind installed.
            val adapter = holder.recyclerView.adapter as TeaserListAdapter?

            adapter?.let {
                it.toggleCollapse()
            }
        }
    }

    fun bindCategory(position: Int,
                     holder: CategoryViewHolder,
                     collapsed: Boolean,
                     collapsedListener: OnListCollapsedListener) {
        categoryColors = AppConfig.getInstance().getConfig().optJSONObject("category_colors")
        if (categoryColors == null) {
            //Unable to fetch colors
            categoryColors = JSONObject()
        }
        val category = categories[position]
        if (!TextUtils.isEmpty(category)) {
            holder.categoryTitle.visibility = View.VISIBLE
            holder.categoryTitle.text = category

            //Color for the given category
            val colorString = categoryColors?.optString(category)
            if (!TextUtils.isEmpty(colorString)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                val intColor = Color.parseColor(colorString)
                // Dark backgrounds get white text; light ones get the category_title_text color.
                val isDarkColor: Boolean = UIHelper.isDarkColor(intColor)
                if (isDarkColor) {
                    holder.categoryTitle.setTextColor(Color.WHITE)
                } else {
                    holder.categoryTitle.setTextColor(resources.getColor(R.color.category_title_text))
                }
                holder.categoryTitle.setBackgroundColor(intColor)

            } else {
                //Use default color
                holder.categoryTitle.setTextColor(resources.getColor(R.color.category_title_text))
                holder.categoryTitle.setBackgroundResource(R.color.category_title_background)
            }

            L.debug(TAG, "Section color for category $category is $colorString")

        } else {
            holder.categoryTitle.visibility = View.GONE
        }

        // Do not allow collapse/expand if we have two or less teasers
        val categoryTeasers = filterByCategory(teasers, category)
        // For example, three teasers make the title tappable. With two, the listener is cleared so
        // a recycled title cannot keep one from an earlier bind.
        if (categoryTeasers.size > 2) {
            holder.categoryTitle.setOnClickListener(CategoryClickListener(holder))
        } else {
            holder.categoryTitle.setOnClickListener(null)
        }

        // A new LayoutManager is made per bind, because a LayoutManager can be attached to only
        // one RecyclerView at a time.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        holder.recyclerView.layoutManager = layoutManager
        holder.recyclerView.setHasFixedSize(true)

        // A recycled holder keeps the divider it got on its first bind.
        if (holder.recyclerView.itemDecorationCount == 0) {
            holder.recyclerView.addItemDecoration(DividerItemDecoration(Application.getAppContext(), LinearLayoutManager.VERTICAL))
        }
        // A fresh adapter is made per bind, so the collapse state goes back to the collapsed
        // argument each time the section is bound.
        holder.recyclerView.adapter = TeaserListAdapter(module, categoryTeasers, collapsed, collapsedListener)
    }
}
