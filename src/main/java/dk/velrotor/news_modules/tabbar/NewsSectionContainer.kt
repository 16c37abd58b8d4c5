/*
 * Tab container whose tap handler ignores the item configuration and returns the fragment that
 * SettingsMenuFragment.create builds from the deeplink map.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.injection.SettingsMenuFragment

class NewsSectionContainer : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return SettingsMenuFragment.create(deeplinkMap)
    }
}
