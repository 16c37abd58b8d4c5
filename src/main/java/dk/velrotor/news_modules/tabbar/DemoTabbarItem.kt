/*
 * Tab bar handler that shows DemoFragment inside the app when its tab is tapped.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.demo.DemoFragment

class DemoTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        // Both the module list and the full configuration are forwarded; deeplinkMap is not used.
        return DemoFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
