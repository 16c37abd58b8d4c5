/*
 * Walks the menu's login flow. The login screen is built from the intent the main screen started,
 * and three entries are tried in turn, with the user id stored by User checked after them. The
 * main screen's menu is then reopened to look for the logout item.
 */
package com.velrotor.reader.login

import android.widget.EditText
import android.widget.TextView
import com.velrotor.reader.R
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.ui.LoginBuyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StandardLoginTest {

    /** The menu's login opens the login screen; empty and wrong entries fail, the right ones store the user. */
    @Test
    fun menuLoginSignsInOnlyWithTheRightPassword() {
        val main = AppHarness.start().get()
        AppHarness.openMenuItem(main, "Log in")
        val intent = AppHarness.startedIntent(main)!!
        assertEquals(LoginBuyActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup().get()
        AppHarness.idle()
        val message = login.findViewById<TextView>(R.id.login_message)

        enter(login, "reader", "")
        // An empty password is refused at once, so no wait is needed.
        assertEquals("Enter your user name and password.", message.text.toString())

        enter(login, "reader", "wrong")
        // A wrong password is refused asynchronously, so the message is awaited.
        assertTrue(AppHarness.waitUntil { message.text.toString() == "wrong username or password" })
        assertTrue(User.getUserId().isNullOrEmpty())

        enter(login, "reader", "reader-pass")
        // Success also comes asynchronously, so the finishing screen is awaited before the stored
        // id is read.
        assertTrue(AppHarness.waitUntil { login.isFinishing })
        assertEquals("u1001", User.getUserId())

        // Back on the main screen, the menu offers to log out.
        AppHarness.openMenu(main)
        assertTrue(AppHarness.waitUntil { "Log out" in AppHarness.texts(main) })
    }

    private fun enter(login: LoginBuyActivity, username: String, password: String) {
        login.findViewById<EditText>(R.id.login_username).setText(username)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<TextView>(R.id.login_button).performClick()
    }
}
