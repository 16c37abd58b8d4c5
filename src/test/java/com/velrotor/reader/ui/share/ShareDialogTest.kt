/*
 * Checks the articles screen's share and bookmark menu items from start to finish. openArticle
 * replays a reader's path. It reports a connected Wi-Fi network, empties the stored catalogs and
 * stores issue 1001. It taps that issue's cover in the kiosk, builds the reader from the intent
 * the tap starts, opens the articles list from the reader's menu, and builds the article screen
 * for the first row. tapMenu triggers menu items by inflating the options menu into a RoboMenu and
 * selecting an item by title. target installs apps with share filters so the picker has rows;
 * choose opens the picker and taps one of them. Shared text is matched against the regular
 * expression that link builds.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.ShareToClipboardActivity
import dk.velrotor.newest_issue.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Sharing and bookmarking the article shown in the reader's articles screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShareDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    /** With no other app to offer, the share goes straight to the copy entry, with the article's link and the server's token. */
    @Test
    fun articleShareSendsItsLink() {
        val (article, ref) = openArticle()
        tapMenu(article, R.string.reader_share)
        var copy: Intent? = null
        // Producing the share intent can take a while, so this poll gets a longer 20_000 timeout;
        // with no matching app installed it goes straight to the clipboard activity.
        assertTrue(AppHarness.waitUntil(20_000) { copy = shadowOf(article).nextStartedActivity; copy != null })
        assertEquals(ShareToClipboardActivity::class.java.name, copy!!.component!!.className)
        val text = copy!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the assertion message so that a mismatch shows the actual link.
        assertTrue(text, link(ref).matches(text))
    }

    /** With apps to offer, the picker lists them by name beside the copy entry; a plain app gets the link, a mail app the article as a mail. */
    @Test
    fun pickerSendsTheLinkToTheChosenAppAndTheArticleToMail() {
        // The chat app accepts any text SEND; the mail app answers only SENDTO with a mailto
        // scheme, which is what makes it the mail target.
        target("org.example.chat", "Chat", IntentFilter(Intent.ACTION_SEND, "text/*"))
        target("org.example.mail", "Mailbox", IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        val (article, ref) = openArticle()
        val title = "New harbour bridge opens to traffic"

        val sent = choose(article, "Chat")
        assertEquals(ComponentName("org.example.chat", "org.example.chat.Share"), sent.component)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(link(ref).matches(sent.getStringExtra(Intent.EXTRA_TEXT)!!))

        val mail = choose(article, "Mailbox")
        assertEquals("org.example.mail", mail.component!!.packageName)
        assertEquals("text/html", mail.type)
        val subject = mail.getStringExtra(Intent.EXTRA_SUBJECT)!!
        // The subject must start with the headline and a separator and end with the app name in
        // brackets; the part between them is not checked.
        assertTrue(subject, subject.startsWith("$title - ") && subject.endsWith("(${app.getString(R.string.app_name)})"))
        assertTrue(link(ref).containsMatchIn(mail.getStringExtra(Intent.EXTRA_TEXT)!!))
        assertTrue(mail.getStringExtra(Intent.EXTRA_HTML_TEXT)!!.contains(title))
    }

    /** The article's bookmark item puts it in the Bookmarks tab, where a signed-in user's sync takes it to the server; the item again takes it out. */
    @Test
    fun bookmarkItemPutsTheArticleInTheBookmarksTabAndTakesItOut() {
        User.setUser("u1002", "Eda Editor")
        val (article, ref) = openArticle()
        tapMenu(article, R.string.reader_bookmark)
        // Waits until the harness server holds a bookmark for this user with the article's ref,
        // which shows that the sync ran.
        assertTrue(AppHarness.waitUntil { AppHarness.server.storedBookmarks("u1002").any { it["ref"] == ref } })
        val main = AppHarness.start().get()
        // A freshly started main screen must show the bookmarked headline once its Bookmarks tab
        // is tapped.
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(main, "Bookmarks") && "New harbour bridge opens to traffic" in AppHarness.texts(main) })

        tapMenu(article, R.string.reader_bookmark_remove)
        // Each poll leaves for Kiosk and comes back to Bookmarks, so the tab is shown anew until
        // the empty-bookmarks text appears.
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(main, "Kiosk") && AppHarness.tapText(main, "Bookmarks") && app.getString(R.string.noBookmarks) in AppHarness.texts(main) })
    }

    /** Opens the first article of the stored issue 1001 from the kiosk, as a reader does; returns its screen and its ref. */
    private fun openArticle(): Pair<Activity, String> {
        network()
        // Deletes every stored catalog so the kiosk starts with issue 1001 alone.
        DatabaseHelper.getInstance().let { db -> db.getCatalogs(null, null, null).forEach { db.deleteCatalog(it) } }
        AppHarness.storeDownloadedIssue(1001)
        tapCover(AppHarness.start().get())
        val started = shadowOf(app).let { shadow ->
            var intent: Intent? = null
            // intent ?: keeps the first intent popped from the queue; the poll passes only if that
            // intent targets SpreadActivity.
            assertTrue(AppHarness.waitUntil { intent = intent ?: shadow.nextStartedActivity; intent?.component?.className == SpreadActivity::class.java.name })
            intent!!
        }
        val reader = Robolectric.buildActivity(SpreadActivity::class.java, started).setup().get()
        // tapMenu returns the intent that the articles item started, and the list screen is built
        // from it.
        val list = Robolectric.buildActivity(ArticlesActivity::class.java, tapMenu(reader, R.string.reader_articles)).setup().get()
        var rows: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            // Lays out the screen on each poll so the RecyclerView binds its first row before the
            // holder lookup.
            AppHarness.layOut(list)
            rows = find(list.window.decorView) { it is RecyclerView } as RecyclerView?
            rows?.findViewHolderForAdapterPosition(0) != null
        })
        rows!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(list).nextStartedActivity
        // The ref comes from the intent that the row starts; link and the bookmark checks match
        // against it.
        val ref = opened.getStringExtra(ArticlesActivity.EXTRA_ARTICLE_REF)!!
        val article = Robolectric.buildActivity(ArticlesActivity::class.java, opened).setup().get()
        // Waits for the article body to render, recognised by the opening words of its text.
        assertTrue(AppHarness.waitUntil { AppHarness.texts(article).any { it.startsWith("After four years") } })
        return article to ref
    }

    /**
     * Accepts any host and any id; \Q and \E quote the ref so its characters match literally, and
     * the token must be one or more word characters.
     */
    private fun link(ref: String) = Regex("http://[^/]+/share/article\\?customer=newsreader&catalog=1001&ref=\\Q$ref\\E&id=[^&]*&token=\\w+")

    /** Installs an app named [label] whose share activity declares [filter], as a device has it. */
    private fun target(packageName: String, label: String, filter: IntentFilter) {
        val packages = shadowOf(app.packageManager)
        val share = ComponentName(packageName, "$packageName.Share")
        // nonLocalizedLabel gives the app the name that the picker shows.
        packages.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label } })
        packages.addActivityIfNotPresent(share)
        // The DEFAULT category is added because Android resolves implicit activity intents only to
        // filters that declare it.
        packages.addIntentFilterForActivity(share, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Gives the app an icon, so the picker has one to draw.
        packages.setApplicationIcon(packageName, ColorDrawable())
    }

    /** Shares the shown article, checks the picker's rows and taps the one named [label]; returns the intent it starts. */
    private fun choose(article: Activity, label: String): Intent {
        // Remembers the dialog already shown, so the wait below accepts only a new picker that is
        // showing.
        val shown = ShadowDialog.getLatestDialog()
        tapMenu(article, R.string.reader_share)
        assertTrue(AppHarness.waitUntil(20_000) { ShadowDialog.getLatestDialog().let { it !== shown && it?.isShowing == true } })
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Builds each row's view from the adapter to read its label; the expected order puts the
        // copy entry between Chat and Mailbox.
        val labels = (0 until list.adapter.count).map { (list.adapter.getView(it, null, list) as TextView).text.toString() }
        assertEquals(listOf("Chat", app.getString(R.string.share_to_clipboard), "Mailbox"), labels)
        // performItemClick with a null view fires the list's click listener for the position of
        // the wanted label.
        list.performItemClick(null, labels.indexOf(label), 0)
        var sent: Intent? = null
        assertTrue(AppHarness.waitUntil(20_000) { sent = shadowOf(article).nextStartedActivity; sent != null })
        return sent!!
    }

    private fun tapMenu(activity: Activity, title: Int): Intent? {
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        // Selects the first item whose title equals the resource string; first throws if no item
        // matches.
        activity.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.first { it.title == activity.getString(title) })
        // Returns the next started intent or null, and pops it from the queue.
        return shadowOf(activity).nextStartedActivity
    }

    @Suppress("DEPRECATION")
    private fun network() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports an active, connected Wi-Fi network, so the app's connectivity checks see it as
        // online.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun tapCover(activity: Activity) {
        var cover: View? = null
        // Each poll lays out the screen and looks for a shown view with the cover image id.
        assertTrue(AppHarness.waitUntil { AppHarness.layOut(activity); cover = find(activity.window.decorView) { it.id == ViewIds.coverImage && it.isShown }; cover != null })
        cover!!.performClick()
    }

    /**
     * Depth-first search that returns the first view, starting view included, that passes test, or
     * null if none does.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
