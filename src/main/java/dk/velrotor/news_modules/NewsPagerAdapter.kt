/*
 * Supplies one NewsModuleFragment per configured page to a ViewPager2. Every page shares the same
 * region and parent tab bar item and differs only in its module list. FragmentStateAdapter creates
 * the fragments on demand and keeps their saved state.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class NewsPagerAdapter(
    fa: FragmentActivity,
    private val pages: List<PagesItemConfiguration>,
    private val region: RegionItemConfiguration?,
    private val tabbarItemConfiguration: TabbarItemConfiguration
) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment {
        return NewsModuleFragment.newInstance(
            pages[position].modules,
            region,
            tabbarItemConfiguration
        )
    }
}
