/*
 * Opens the login and purchase screen the way a user reaches it, from the main screen's menu, and
 * checks its tabs: labels and order, billing reported as unavailable with an empty product list,
 * and codes sent to the access check and refused. openLoginBuy captures the intent that the menu
 * item starts and builds LoginBuyActivity from it, because Robolectric records started activities
 * without launching them. select and enterCode then act on that screen and wait for results
 * through AppHarness. The settings test sets a user directly, signs out through the confirmation
 * dialog and reads the menu's text. The @After hook clears the user so that no test starts signed
 * in.
 */
package com.velrotor.reader.ui

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.testing.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The login and purchase screen, opened by the menu's loginbuy item, and signing out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginBuyTest {

    /**
     * Runs after every test, so a user set by one test never leaks into the next.
     */
    @After
    fun signOut() = User.clear()

    /** The loginbuy item opens the screen with its four ways in, the login first. */
    @Test
    fun loginBuyItemOpensLoginAndWaysToBuy() {
        val screen = openLoginBuy()
        val tabs = screen.findViewById<TabLayout>(R.id.login_buy_tabs)
        // Reads every tab's label in position order, so both the wording and the order are
        // checked.
        assertEquals(listOf("Log in", "Subscribe", "Subscription number", "Voucher"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue(screen.findViewById<EditText>(R.id.login_password).isShown)
    }

    /** No store runs here, so billing is unavailable: no product is listed, nothing is granted. */
    @Test
    fun buyShowsBillingUnavailable() {
        val screen = openLoginBuy()
        select(screen, 1)
        val message = screen.findViewById<TextView>(R.id.buy_message)
        // Billing answers asynchronously, so the test polls until the message is shown and matches
        // the unavailable text.
        assertTrue(AppHarness.waitUntil { message.isShown && message.text.toString() == screen.getString(R.string.buy_unavailable) })
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.buy_list).adapter!!.itemCount)
    }

    /** An empty code is asked for again; a subscription number and a voucher go to the access check, which refuses them. */
    @Test
    fun subscriptionNumberAndVoucherAreRefused() {
        val screen = openLoginBuy()
        val refused = screen.getString(R.string.access_refused)
        select(screen, 2)
        // An empty code gets the code_empty message through the same button and message path.
        assertEquals(screen.getString(R.string.code_empty), enterCode(screen, ""))
        assertEquals(refused, enterCode(screen, "SUB-12345"))
        // Scans the request log for the access call carrying both the source and the code; the
        // source value tells the subscription number tab apart from the voucher tab.
        assertTrue(AppHarness.server.requests().any { "/auth/access" in it && "source=subscription_number" in it && "subscription_number=SUB-12345" in it })

        select(screen, 3)
        assertEquals(refused, enterCode(screen, "VOUCHER-1"))
        assertTrue(AppHarness.server.requests().any { "/auth/access" in it && "source=voucher" in it && "voucher=VOUCHER-1" in it })
    }

    /**
     * The signed-in user signs out in the settings (reached from the menu, whose own row
     * offers to sign in anew): the user is cleared and the menu offers to log in again.
     */
    @Test
    fun signOutInSettingsClearsTheUser() {
        val main = AppHarness.start().get()
        // The user is set directly rather than through a login.
        User.setUser("u1001", "Robin Reader")
        AppHarness.openMenuItem(main, "Settings")
        val signOut = main.getString(R.string.logout)
        assertTrue(AppHarness.waitUntil {
            // When tapText finds nothing, the poll scrolls every shown list by 300 px and tries
            // again; false.also keeps the result false after scrolling.
            AppHarness.tapText(main, signOut) || false.also { scroll(main.window.decorView) }
        })
        AppHarness.idle()
        // Sign out asks for confirmation, and the positive button of the latest dialog confirms
        // it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHarness.idle()
        assertFalse(User.isLoggedIn())
        AppHarness.openMenu(main)
        assertTrue(AppHarness.waitUntil { "Log in" in AppHarness.texts(main) })
    }

    /** Scrolls the shown lists down a step. */
    private fun scroll(view: android.view.View) {
        // Recurses through the whole view tree; only shown RecyclerViews scroll, by 300 px per
        // call.
        if (view is RecyclerView && view.isShown) view.scrollBy(0, 300)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) scroll(view.getChildAt(i))
    }

    private fun openLoginBuy(): LoginBuyActivity {
        val main = AppHarness.start().get()
        AppHarness.openMenuItem(main, "Log in")
        // The menu item only records an intent; its target class is checked before the screen is
        // built from it.
        val intent = AppHarness.startedIntent(main)!!
        assertEquals(LoginBuyActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup().get()
        AppHarness.idle()
        return screen
    }

    private fun select(screen: LoginBuyActivity, tab: Int) {
        screen.findViewById<TabLayout>(R.id.login_buy_tabs).getTabAt(tab)!!.select()
        AppHarness.idle()
    }

    /** Enters [code] and returns the message shown once the check is done. */
    private fun enterCode(screen: LoginBuyActivity, code: String): String {
        screen.findViewById<EditText>(R.id.code_input).setText(code)
        val button = screen.findViewById<TextView>(R.id.code_button)
        button.performClick()
        val message = screen.findViewById<TextView>(R.id.code_message)
        // The button is disabled while the check runs, so an enabled button with a non-empty
        // message means the answer has arrived.
        assertTrue(AppHarness.waitUntil { button.isEnabled && message.text.isNotEmpty() })
        // Clears the message after reading it, so the next enterCode call cannot mistake the
        // previous answer for its own.
        return message.text.toString().also { message.text = "" }
    }
}
