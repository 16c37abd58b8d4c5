/*
 * Supplies one LiveFeedContentFragment page per category group, built from the flat list passed to
 * setFeeds. setFeeds records each category it has not seen before, in first-seen order. It then
 * splits the feeds by category when the liveFeedCategoryTabs flag is on and more than one category
 * is known, and otherwise adds all feeds as one untitled group. Page count, titles and fragments
 * are read by index from categoryTitles and categoryGroups, which are appended in step.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS

import dk.velrotor.live_feed.ConfigFlag

// Behavior 1: only the current fragment is resumed
class LiveFeedPagerAdapter(fragmentManager: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fragmentManager, 1) {

    private val feeds: MutableList<FullRSS> = mutableListOf()
    private val categories: MutableList<String> = mutableListOf()
    private val categoryTitles: MutableList<String> = mutableListOf()
    private val categoryGroups: MutableList<List<FullRSS>> = mutableListOf()

    /**
     * Keeps category order and the feed order within each category, so feeds in categories [A, B,
     * A] give A with the first and third feeds, then B with the second.
     */
    private fun groupByCategory(feeds: List<FullRSS>, sortedCategories: List<String>) {
        for (category: String in sortedCategories) {
            val feedsInCategory: MutableList<FullRSS> = mutableListOf()
            for (feed: FullRSS in feeds) {
                if (category == feed.category) {
                    feedsInCategory.add(feed)
                }
            }
            if(feedsInCategory.isNotEmpty()) {
                categoryTitles.add(category)
                categoryGroups.add(feedsInCategory)
            }
        }
    }

    private fun shouldShowCategoryTabs() =
            ContextHolder.instance.appResources
                    .getBoolean(ConfigFlag.liveFeedCategoryTabs) &&
                    categories.size > 1

    override fun getCount(): Int {
        return categoryGroups.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categoryTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        // The groups are built with mutableListOf, which is an ArrayList on the JVM, and that is
        // what this cast relies on.
        return LiveFeedContentFragment.newInstance(categoryGroups[position] as ArrayList<FullRSS>)
    }

    fun setFeeds(newliveNewsList: List<FullRSS>) {
        feeds.clear()
        feeds.addAll(newliveNewsList)
        if (feeds.size > 0) {
            for (liveNewsItem: FullRSS in feeds) {
                if (!categories.contains(liveNewsItem.category)) {
                    categories.add(liveNewsItem.category)
                }
            }
        }

        if (shouldShowCategoryTabs()) {
            groupByCategory(feeds, categories)
        } else {
            categoryTitles.add("")
            categoryGroups.add(feeds)
        }

        notifyDataSetChanged()
    }
}
