package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t

import com.velrotor.reader.base.model.FullRSS

/**
 * One detail page per article, titled with its category.
 */
class RssListPagerAdapter(fm: FragmentManager, private val rssList: List<FullRSS>) : androidx.fragment.app.t(fm) {

    override fun d(): Int {
        return rssList.size
    }

    override fun f(position: Int): CharSequence {
        return rssList[position].category
    }

    override fun t(position: Int): Fragment {
        return LiveFeedDetailFragment.newInstance(rssList[position])
    }
}
