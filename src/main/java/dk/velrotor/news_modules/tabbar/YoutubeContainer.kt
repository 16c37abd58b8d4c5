/*
 * Tab container whose tap handler ignores the item configuration and returns the
 * YoutubeTabFragment created from the deeplink map.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.youtube.tabbar.YoutubeTabFragment

class YoutubeContainer : TabbarItem.ModuleContainer() {
    override fun handleUniverseClick(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return YoutubeTabFragment.create(deeplinkMap)
    }

}
