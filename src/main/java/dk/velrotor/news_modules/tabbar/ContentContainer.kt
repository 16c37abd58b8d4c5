/*
 * Tab container that answers a tab tap with a TabbarFragment built from the tapped item's
 * configuration and its modules list; the deeplink map is not used.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import app.webview.module.TabbarFragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class ContentContainer : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(
        tabbarItemConfiguration: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return TabbarFragment.newInstance(
            tabbarItemConfiguration.modules,
            tabbarItemConfiguration
        )
    }
}
