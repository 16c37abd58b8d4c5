/*
 * Tab bar handler that opens LoginBuyActivity as a separate screen instead of returning a
 * fragment.
 */
package dk.velrotor.news_modules.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.ui.LoginBuyActivity

class LoginBuyTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent? {
        // The context comes from ContextHolder, since none is passed in; the configuration is
        // ignored.
        return Intent(ContextHolder.getInstance().getContext(), LoginBuyActivity::class.java)
    }


}
