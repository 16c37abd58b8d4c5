/*
 * Tab bar handler that shows BookmarksFragment inside the app when its tab is tapped.
 */
package dk.velrotor.news_modules.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.bookmarks.BookmarksFragment

class BookmarksTabbarItem : TabbarItem.ModuleContainer() {

    override fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
        // The configured modules and the whole configuration are passed to the fragment;
        // deeplinkMap is not used.
        return BookmarksFragment.newInstance(tabbarItemConfiguration.modules, tabbarItemConfiguration)
    }

}
