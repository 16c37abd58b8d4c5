/*
 * Tab bar handler that shows MyDownloadsFragment inside the app when its tab is tapped.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.my_downloads.MyDownloadsFragment

class MyDownloadsTabbarItem : TabbarItem.ModuleContainer() {


    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        // The configured modules and the whole configuration are passed to the fragment;
        // deeplinkMap is not used.
        return MyDownloadsFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
