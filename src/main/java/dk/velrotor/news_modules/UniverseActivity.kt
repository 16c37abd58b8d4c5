/*
 * Builds the bottom tab bar from the configured tabbar items and sends tab taps, incoming intents
 * and info-button clicks to TabbarController, which puts each item's content on screen. onCreate
 * must set the companion's itemCount before it builds any tab, because getTabbarItemCount and
 * getMenuTabIndex are both derived from it. plannedTabIndex remembers the last real tab, so
 * resumePlannedTabBarItem can come back to it from the menu. Intents arrive both at creation and
 * through onNewIntent. They can ask for the consent dialog, the external app, a named item type or
 * a deep link.
 */
package dk.velrotor.news_modules

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.ReaderNavigator
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.parsers.handleDeepLinking
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.tabbar.TabbarController
import javax.inject.Inject

/**
 * The main screen: a bottom tab bar built from the app's configuration, each tab's content in
 * [ViewIds.fragmentContainer]. With more items than the bar holds, the last tab opens the menu of
 * the remaining items.
 */
class UniverseActivity : HiltModuleActivity(), ModulesPagesContainer.InfoButtonListener, TabbarController.Interaction {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory

    @Inject
    lateinit var appResources: AppResources

    /**
     * Read once in onCreate; every later lookup indexes into its tabbarItems by the same index
     * that serves as the bar's menu item id.
     */
    private lateinit var configuration: TabbarConfiguration
    private lateinit var tabBar: BottomNavigationView

    /** The tab shown before the menu or settings took over; resumePlannedTabBarItem returns to it. */
    private var plannedTabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityUniverse)
        configuration = AppConfig.getInstance().tabbarConfiguration
        // itemCount lives in the companion, so every instance and both static helpers share it; it
        // has to be set before the tab loop reads the helpers.
        itemCount = configuration.tabbarItems.size
        tabBar = findViewById(ViewIds.tabBar)
        // With 7 items the menu tab index is 4, so 5 tabs (0 to 4) are added. With 3 items the
        // index is -1, so getTabbarItemCount gives 3 tabs. With exactly 5 items there is no menu
        // tab and all 5 get tabs.
        val tabCount = if (getMenuTabIndex() >= 0) getMenuTabIndex() + 1 else getTabbarItemCount()
        for (index in 0 until tabCount) {
            val item = configuration.tabbarItems[index]
            val title = if (index == getMenuTabIndex()) appResources.getString(StringIds.menuTitle) else item.tabbarTitle
            // The item id and order are the index into tabbarItems, which lets showTab turn a
            // selected id straight back into its configuration entry.
            val menuItem = tabBar.menu.add(0, index, index, title)
            val icon = if (index == getMenuTabIndex()) "menu_icon" else item.tabbarIcon
            // A null icon name, or a lookup that returns 0, leaves the tab without an icon rather
            // than setting an invalid resource.
            icon?.let { appResources.getIdentifier(it, "drawable") }?.takeIf { it != 0 }?.let { menuItem.setIcon(it) }
        }
        // Returning true tells the bar to show the tapped item as selected.
        tabBar.setOnItemSelectedListener { menuItem ->
            showTab(menuItem.itemId)
            true
        }
        // Only on a fresh start do we force the first tab and clear the menu selection; a
        // recreation with saved state skips both.
        if (savedInstanceState == null) {
            TabbarController.setInitialTabPending(true)
            MenuFragment.selectedItem = null
            showTab(0)
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Each one-shot extra is removed once it has been handled, so handling the same Intent
        // object again does not repeat the action.
        if (intent?.getBooleanExtra("showConsentDialog", false) == true) {
            intent.removeExtra("showConsentDialog")
            navigator.openConsentDialog(this)
        }
        if (intent?.getBooleanExtra("openExternalApplication", false) == true) {
            intent.removeExtra("openExternalApplication")
            openExternalApplication()
        }
        // The parameters become an empty map when the extra is absent or is not a Map; the as?
        // cast checks only the Map type, not the types of its keys and values.
        intent?.getStringExtra(ReaderNavigator.EXTRA_NAVIGATE_TO)?.let { type ->
            @Suppress("UNCHECKED_CAST")
            val parameters = intent.getSerializableExtra(ReaderNavigator.EXTRA_PARAMETERS) as? Map<String, String>
            intent.removeExtra(ReaderNavigator.EXTRA_NAVIGATE_TO)
            navigateTo(type, parameters.orEmpty())
        }
        // Any intent that carries a data URI is treated as a deep link.
        if (intent?.data != null) {
            handleDeepLinking(intent, this, appResources, kioskRepository, navigator)
        }
    }

    /** Shows the first configured item of [type], handing it [params] (a deep link's). */
    override fun navigateTo(type: String, params: Map<String, String>) {
        // Only the first item of that type counts, and an unknown type does nothing.
        val index = configuration.tabbarItems.indexOfFirst { it.type == type }
        if (index < 0) return
        launchParameters = params
        // Only an item with its own tab becomes the planned tab and is checked on the bar. With 7
        // items, index 5 lives in the menu, so it is shown while the bar and plannedTabIndex stay
        // as they were.
        if (index < getTabbarItemCount()) {
            plannedTabIndex = index
            tabBar.menu.findItem(index)?.isChecked = true
        }
        showItem(configuration.tabbarItems[index], index, params)
    }

    /** Opens the app named by the "app_switch" item's url: the app itself, or its store page. */
    private fun openExternalApplication() {
        // Without an app_switch item, or when its url is null, nothing happens.
        val applicationId = configuration.tabbarItems.firstOrNull { it.type == "app_switch" }?.url ?: return
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // store URI is then used instead.
        val launch = packageManager.getLaunchIntentForPackage(applicationId)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$applicationId"))
        startActivity(launch)
    }

    private fun showTab(index: Int) {
        // Tapping the menu tab leaves plannedTabIndex on the previous real tab, which is where
        // resumePlannedTabBarItem returns to.
        if (index != getMenuTabIndex()) {
            plannedTabIndex = index
            MenuFragment.selectedItem = null
        }
        showItem(configuration.tabbarItems[index], index)
    }

    private fun showItem(item: TabbarItemConfiguration, index: Int, deeplinkMap: Map<String, String> = emptyMap()) {
        // Each call makes a new TabbarController. The factory builds the module for the item's
        // type, and deeplinkMap stays empty for plain tab taps.
        TabbarController(this).showTabbarItem(
            tabbarItemFactory.create(item.type), item, index, configuration,
            supportFragmentManager, this, deeplinkMap
        )
    }

    /** Shows again the tab that was shown before the menu or a menu item took over. */
    fun resumePlannedTabBarItem() {
        MenuFragment.selectedItem = null
        tabBar.selectedItemId = plannedTabIndex
        showTab(plannedTabIndex)
    }

    /** Opens the tab type named by the shown tab's info button. */
    override fun onInfoButtonClick() {
        // Reads the info button of the planned tab, not of a menu item that may be on screen. A
        // missing button or shortcut does nothing.
        val type = configuration.tabbarItems[plannedTabIndex].infoButton?.shortcutToTabbarType ?: return
        val index = configuration.tabbarItems.indexOfFirst { it.type == type }
        if (index < 0) return
        // An item with its own tab is selected on the bar, so the selection listener runs showTab.
        // A menu item is shown directly and leaves the bar and plannedTabIndex as they were.
        if (index < getTabbarItemCount()) {
            tabBar.selectedItemId = index
        } else {
            showItem(configuration.tabbarItems[index], index)
        }
    }

    /** A signed-in user tapped the login tab: offer to sign in as another user. */
    override fun onLoginRequired() {
        navigator.openLogin(this)
    }

    companion object {
        /** The most tabs the bar shows; with more items, the last tab opens the menu. */
        private const val MAX_TABS = 5

        /**
         * Holds the item count of the last configuration that onCreate read, and 0 before that;
         * both helpers below depend on it.
         */
        private var itemCount = 0

        /** The number of configured items shown as tabs of their own. */
        @JvmStatic
        fun getTabbarItemCount(): Int = if (itemCount > MAX_TABS) MAX_TABS - 1 else itemCount

        /** The index of the menu tab, or -1 when every item has a tab. */
        @JvmStatic
        fun getMenuTabIndex(): Int = if (itemCount > MAX_TABS) MAX_TABS - 1 else -1
    }
}
