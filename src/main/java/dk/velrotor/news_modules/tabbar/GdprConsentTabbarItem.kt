/*
 * Tab bar handler that returns an intent bringing up UniverseActivity with a request to show the
 * consent dialog.
 */
package dk.velrotor.news_modules.tabbar

import android.content.Intent
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.news_modules.UniverseActivity

class GdprConsentTabbarItem : TabbarItem.External() {

    override fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent? {
        val intent = Intent(ContextHolder.getInstance().getContext(), UniverseActivity::class.java)
        // This boolean extra is the only thing that marks the intent as a consent request.
        intent.putExtra("showConsentDialog", true)
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top receives the intent through
        // onNewIntent instead of a second copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return intent
    }


}
