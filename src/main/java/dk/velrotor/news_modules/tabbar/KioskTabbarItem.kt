package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.NewsModuleFragment

class KioskTabbarItem : TabbarItem.ModuleContainer() {


    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: MutableMap<String, String>): Fragment? {
        // Start frontpage - Frontpage is TabbarItemConfiguration
        return if (tabbarItemConfiguration.pages != null) {
            ModulesPagesContainer.newInstance(tabbarItemConfiguration)
        } else {
            // The region is null when it is not configured, so the fragment receives a null list
            // rather than an empty one.
            NewsModuleFragment.newInstance(tabbarItemConfiguration.getModules(), tabbarItemConfiguration.region?.toList(), tabbarItemConfiguration)
        }

    }
}
