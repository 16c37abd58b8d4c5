package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.NewsModuleFragment

class KioskTabbarItem : TabbarItem.ModuleContainer() {


    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment? {
        // Start frontpage - Frontpage is TabbarItemConfiguration
        return if (tabbarItemConfiguration.pages != null) {
            ModulesPagesContainer.newInstance(tabbarItemConfiguration)
        } else {
            // Without pages there is no region picker: the first region is used, or none when no
            // region is configured.
            NewsModuleFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration.region?.firstOrNull(), tabbarItemConfiguration)
        }

    }
}
