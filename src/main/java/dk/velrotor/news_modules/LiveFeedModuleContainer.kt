/*
 * Opens the live feed for a tab bar item by passing the item's configured URL to a new
 * LiveFeedFragment; the deeplink map is not used.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment

class LiveFeedModuleContainer : TabbarItem.ModuleContainer() {
    override fun handleUniverseClick(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return LiveFeedFragment.newInstance(tabbarItemConfiguration.url!!)
    }

}
