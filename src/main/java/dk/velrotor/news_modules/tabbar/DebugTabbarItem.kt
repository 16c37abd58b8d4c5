/*
 * Tab bar handler that opens DebugSettingsActivity as a separate screen instead of returning a
 * fragment.
 */
package dk.velrotor.news_modules.tabbar

import android.content.Intent
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem

class DebugTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent? {
        // No context is passed in, so the one held by ContextHolder is used; the configuration is
        // ignored.
        return Intent(ContextHolder.getInstance().getContext(), DebugSettingsActivity::class.java)
    }

}
