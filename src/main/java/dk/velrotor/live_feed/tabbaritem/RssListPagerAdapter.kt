/*
 * Pages through a fixed list of FullRSS items, one LiveFeedDetailFragment per item titled by its
 * category, and the default adapter behaviour delivers the setUserVisibleHint calls that mark
 * items read.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.velrotor.reader.base.model.FullRSS

class RssListPagerAdapter(fm: FragmentManager, private val rssList: List<FullRSS>) : androidx.fragment.app.FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return rssList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return rssList[position].category
    }

    override fun getItem(position: Int): Fragment {
        return LiveFeedDetailFragment.newInstance(rssList[position])
    }
}
