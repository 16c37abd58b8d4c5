/*
 * Decides what a tab bar tap does by switching on the item's kind. A module container supplies a
 * fragment, which replaces the content container and is tagged by the item so later taps can reuse
 * it. Full-screen and external items hand off to their own handlers or start an activity. At the
 * menu tab index, any kind can show a MenuFragment instead; a shared flag lets one module tap at
 * that index skip the menu.
 */
package dk.velrotor.news_modules.tabbar

import android.content.ActivityNotFoundException
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.User
import dk.velrotor.news_modules.MenuFragment
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.ScaleProvider

class TabbarController(private val interaction: Interaction) {

    /**
     * Callback to the owner, invoked only for a "loginbuy" external item when a user id is
     * present.
     */
    interface Interaction {
        fun onLoginRequired()
    }

    /**
     * Builds a fresh fade-through transition on each call, targeting the six enter-target view
     * ids, so each committed fragment gets its own instance.
     */
    @Synchronized
    private fun createEnterTransition(): MaterialFadeThrough {
        ScaleProvider()
        return MaterialFadeThrough().apply {
            addTarget(ViewIds.firstEnterTarget)
            addTarget(ViewIds.secondEnterTarget)
            addTarget(ViewIds.thirdEnterTarget)
            addTarget(ViewIds.fourthEnterTarget)
            addTarget(ViewIds.fifthEnterTarget)
            addTarget(ViewIds.sixthEnterTarget)
        }
    }

    /**
     * Either commits a fragment replace into ViewIds.fragmentContainer or delegates to the item;
     * every fragment committed here is tagged with the item's toString().
     */
    @Synchronized
    fun showTabbarItem(
        tabbarItemfound: TabbarItem,
        tabbarItemConfiguration: TabbarItemConfiguration,
        index: Int,
        configuration: TabbarConfiguration,
        supportFragmentManager: FragmentManager,
        context: Context,
        deeplinkMap: Map<String, String>
    ) {
        when (tabbarItemfound) {
            is TabbarItem.ModuleContainer -> {
                // When the container yields no fragment, the tap is dropped and nothing is
                // committed.
                val tabbarFragment = tabbarItemfound.handleUniverseClick(tabbarItemConfiguration, deeplinkMap) ?: return
                tabbarFragment.enterTransition = createEnterTransition()
                // The tag matches the one used by every replace here, so a fragment committed on
                // an earlier tap of this item is found and shown again, and the newly built one is
                // discarded.
                val mainFragment =
                    supportFragmentManager.findFragmentByTag(tabbarItemfound.toString()) // Has the fragment for this tab item been loaded previously?
                if (mainFragment != null) { // Existing
                    supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, mainFragment, tabbarItemfound.toString()).commit()
                } else {
                    // Fragment not yet loaded
                    if (index == UniverseActivity.getMenuTabIndex() && !initialTabPending) {
                        // At the menu index with no pending initial tab, a null selectedItem also
                        // has a type other than "bookmarks", so the menu opens; with "bookmarks"
                        // selected, nothing is committed.
                        val selectedMenuItem = MenuFragment.selectedItem
                        if (selectedMenuItem?.type != "bookmarks") {
                            // Open MenuFragment instead
                            val menuFragment = MenuFragment.newInstance(configuration, deeplinkMap)
                            menuFragment.enterTransition = createEnterTransition()
                            supportFragmentManager
                                .beginTransaction()
                                .replace(ViewIds.fragmentContainer, menuFragment, tabbarItemfound.toString())
                                .commit()
                        }
                    } else {
                        // Reached at any other index, or at the menu index while the flag is set;
                        // clearing it means later taps at the menu index open the menu again until
                        // the flag is set anew.
                        initialTabPending = false
                        supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, tabbarFragment, tabbarItemfound.toString()).commit()
                    }
                }
            }
            is TabbarItem.FullScreen -> {
                // At the menu index, a full-screen item is replaced by a MenuFragment, committed
                // without an enter transition.
                if (index != UniverseActivity.getMenuTabIndex()) {
                    tabbarItemfound.handleFullScreenClick(tabbarItemConfiguration)
                } else {
                    val menuFragment = MenuFragment.newInstance(configuration, deeplinkMap)
                    supportFragmentManager
                        .beginTransaction()
                        .replace(ViewIds.fragmentContainer, menuFragment, tabbarItemfound.toString())
                        .commit()
                }
            }
            is TabbarItem.External -> {
                if (index == UniverseActivity.getMenuTabIndex()) {
                    val menuFragment = MenuFragment.newInstance(configuration, deeplinkMap)
                    supportFragmentManager
                        .beginTransaction()
                        .replace(ViewIds.fragmentContainer, menuFragment, tabbarItemfound.toString())
                        .commit()
                } else {
                    // "loginbuy" items check for a user id first; without one (null or empty) the
                    // external intent opens.
                    if (tabbarItemConfiguration.type == "loginbuy") {
                        if (!User.getUserId().isNullOrEmpty()) {
                            interaction.onLoginRequired()
                        } else {
                            context.startActivity(tabbarItemfound.handleExternalClick(tabbarItemConfiguration))
                        }
                    } else {
                        // A missing handling app is logged and swallowed, so the tap simply has no
                        // effect.
                        try {
                            context.startActivity(tabbarItemfound.handleExternalClick(tabbarItemConfiguration))
                        } catch (e: ActivityNotFoundException) {
                            Logging.error(this, "No app for the ${tabbarItemConfiguration.type} item", e)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Companion state, so it is shared by every controller; it is read and cleared only inside
         * showTabbarItem.
         */
        private var initialTabPending = false

        fun setInitialTabPending(value: Boolean) {
            initialTabPending = value
        }
    }
}
