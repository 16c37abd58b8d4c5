/*
 * Checks the main screen: the bottom tab bar built from the configuration, switching content
 * between tabs, and the menu tab with its rows and what each row does. Menu helpers chain
 * together: openMenu selects the menu tab and waits for bound rows, row scrolls one position into
 * view and binds it, rowTitles reads every row title, and tapRow clicks a row by its title.
 * Started activities are read through AppHarness.startedIntent, and the reentry checks cover
 * intents that bring the main screen back as single top. A signed-in user persists, so it is
 * cleared after each test.
 */
package dk.velrotor.news_modules

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.tracking.consent.ConsentDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen: tab bar from the configuration, tab routing, the menu and its items. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UniverseActivityTest {

    /**
     * Tests sign a user in, and clearing the user here stops that state from leaking into the next
     * test.
     */
    @After
    fun signOut() = User.clear()

    private fun tabBar(activity: UniverseActivity) = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)

    private fun shown(activity: UniverseActivity) = activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)

    /** Taps the menu tab and returns the menu's rows once they are bound. */
    private fun openMenu(activity: UniverseActivity): RecyclerView {
        // The menu tab is selected by using its index as the item id.
        tabBar(activity).selectedItemId = UniverseActivity.getMenuTabIndex()
        lateinit var list: RecyclerView
        assertTrue(AppHarness.waitUntil {
            val menu = shown(activity) as? MenuFragment
            // The elvis applies before the comparison, so a missing menu or list counts as 0
            // children and the wait goes on. The list is captured as soon as it is found.
            menu?.view?.findViewById<RecyclerView>(ViewIds.menuList)?.also { list = it }?.childCount ?: 0 > 0
        })
        AppHarness.layOut(activity)
        return list
    }

    /** Each menu row, scrolled into view and bound. */
    private fun row(activity: UniverseActivity, list: RecyclerView, position: Int): android.view.View {
        list.scrollToPosition(position)
        AppHarness.layOut(activity)
        // The holder must exist after layout, otherwise the double bang fails the test.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowTitles(activity: UniverseActivity, list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        row(activity, list, it).findViewById<TextView>(ViewIds.menuItemText).text.toString()
    }

    private fun tapRow(activity: UniverseActivity, title: String) {
        val list = openMenu(activity)
        // indexOf gives -1 when no row has the title, and the assertion reports the missing title.
        val index = rowTitles(activity, list).indexOf(title)
        assertTrue("no menu row $title", index >= 0)
        row(activity, list, index).performClick()
        AppHarness.idle()
    }

    @Test
    fun startShowsConfiguredTabsAndFirstTabContent() {
        val activity = AppHarness.start().get()
        val menu = tabBar(activity).menu
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        // Five tabs from the configuration are shown, each with an icon; menu items beyond them
        // appear as menu rows instead.
        assertEquals(listOf("Kiosk", "Downloads", "Live", "Bookmarks", "Menu"), titles)
        assertTrue((0 until menu.size()).all { menu.getItem(it).icon != null })
        assertTrue(AppHarness.waitUntil { shown(activity) is ModulesPagesContainer })
    }

    @Test
    fun tabsSwapContentAndMenuTabShowsMenu() {
        val activity = AppHarness.start().get()
        val first = shown(activity)
        // Selecting item id 2 must replace the first tab's fragment with another fragment that is
        // not the menu.
        tabBar(activity).selectedItemId = 2
        assertTrue(AppHarness.waitUntil { shown(activity).let { it != null && it !== first && it !is MenuFragment } })
        openMenu(activity)
        assertTrue(shown(activity) is MenuFragment)
    }

    @Test
    fun menuListsItemsBeyondTheTabBarAndLoginRowFollowsUser() {
        val controller = AppHarness.start()
        val activity = controller.get()
        assertEquals(
            listOf("Podcasts", "Videos", "Web", "Settings", "Log in", "Info", "Help", "Privacy", "Companion app", "Demo", "Support"),
            rowTitles(activity, openMenu(activity))
        )
        // Tapping a listed item shows it in place of the menu.
        tapRow(activity, "Videos")
        assertTrue(AppHarness.waitUntil { shown(activity).let { it != null && it !is MenuFragment } })

        User.setUser("u1", "Anna")
        // Going to another tab and back makes openMenu build the menu again, so its rows reflect
        // the signed-in user.
        tabBar(activity).selectedItemId = 0
        AppHarness.idle()
        // With a user signed in, the login row reads "Log out".
        assertTrue("Log out" in rowTitles(activity, openMenu(activity)))
    }

    /** The login row opens the sign-in screen; with a user, its dialog signs out first. */
    @Test
    fun loginRowOpensSignInWithoutUserAndDialogWithUser() {
        val activity = AppHarness.start().get()
        AppHarness.startedIntent(activity)
        tapRow(activity, "Log in")
        assertEquals(LoginBuyActivity::class.java.name, AppHarness.startedIntent(activity)?.component?.className)

        User.setUser("u1", "Anna")
        tapRow(activity, "Log out")
        // With a user, the Log out row shows a confirmation dialog instead of opening sign-in
        // straight away.
        assertNotNull(ShadowDialog.getLatestDialog())
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Confirming the dialog signs the user out and then opens the sign-in screen.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertEquals(LoginBuyActivity::class.java.name, AppHarness.startedIntent(activity)?.component?.className)
        assertFalse(User.isLoggedIn())
        assertTrue("Log in" in rowTitles(activity, openMenu(activity)))
    }

    @Test
    fun supportItemOpensMailWithVersionReleaseAndDevice() {
        val activity = AppHarness.start().get()
        tapRow(activity, "Support")
        val mail = AppHarness.startedIntent(activity)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback on the News Reader app", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must hold the app version label, the Android release and the device, with the
        // manufacturer's first letter upper-cased.
        assertTrue(body, body.contains("App version: ") && body.contains("Android: ${android.os.Build.VERSION.RELEASE}") &&
            body.contains("Device: ${android.os.Build.MANUFACTURER.replaceFirstChar { it.uppercaseChar() }} ${android.os.Build.MODEL}"))
    }

    /** Without a mail app, the Support item is taken and nothing is started. */
    @Test
    fun supportItemWithoutAMailAppStartsNothing() {
        val activity = AppHarness.start().get()
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The tap must not crash, and it must start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        tapRow(activity, "Support")
        assertNull(AppHarness.startedIntent(activity))
    }

    @Test
    fun consentAndAppSwitchItemsReenterTheMainScreen() {
        val controller = AppHarness.start()
        val activity = controller.get()
        tapRow(activity, "Privacy")
        val consent = reentry(activity, "showConsentDialog")
        // The row restarts this activity as single top with the extra set, and newIntent hands
        // that intent back to the running activity, as the system would.
        controller.newIntent(consent)
        assertTrue(AppHarness.waitUntil { activity.supportFragmentManager.findFragmentByTag(ConsentDialogFragment.TAG) != null })

        tapRow(activity, "Companion app")
        controller.newIntent(reentry(activity, "openExternalApplication"))
        AppHarness.idle()
        // The companion row's reentry ends in a store intent naming the companion app's package.
        val store = AppHarness.startedIntent(activity)!!
        assertEquals("market://details?id=com.example.companion", store.dataString)
    }

    private fun reentry(activity: UniverseActivity, extra: String): Intent {
        val intent = AppHarness.startedIntent(activity)!!
        assertEquals(UniverseActivity::class.java.name, intent.component?.className)
        // The single-top flag is what routes the intent to the existing instance instead of
        // creating a new one.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
        assertTrue(intent.getBooleanExtra(extra, false))
        return intent
    }

    @Test
    fun unknownTabTypeIsRefusedByName() {
        val activity = AppHarness.start().get()
        // The factory refuses an unknown tab type with a NullPointerException whose message names
        // the type.
        val error = runCatching { activity.tabbarItemFactory.create("no_such_tab") }.exceptionOrNull()
        assertTrue(error is NullPointerException && error.message!!.contains("no_such_tab"))
    }
}
