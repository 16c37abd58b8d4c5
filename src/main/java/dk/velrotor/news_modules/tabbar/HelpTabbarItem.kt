/*
 * Tab bar handler that shows HelpTabBarFragment with the url from the tab configuration, falling
 * back to the help_url string resource when none is configured.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.ui.HelpTabBarFragment

//Handle the clicks of Help or FAQ in the tab bar
class HelpTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {

        // The resource string is read on every click, even when the configuration already supplies
        // a url.
        val collCode = Application.getAppResources().getString(R.string.help_url)
        var url = tabbarItemConfiguration.url

        // Only null triggers the fallback; an empty url string is passed to the fragment
        // unchanged.
        if (url == null) {
            url = collCode
        }
        return HelpTabBarFragment.newInstance(url)
    }
}
