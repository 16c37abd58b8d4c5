/*
 * Drives the bookmarks tab of the started app under Robolectric. Bookmark rows are written
 * straight into the shared database by store, the tab is opened through its tab-bar item, and each
 * test waits for the RecyclerView to bind before clicking a row's buttons. Rows are mapped back to
 * database bookmarks by their shown title, because a row shows no refId. Sync is checked against
 * the harness server, either by counting its sync requests or by reading what it stores per user,
 * and post writes to that server as another device would. Before each test every bookmark is
 * deleted, and after each test the user is cleared.
 */
package dk.velrotor.bookmarks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Bookmark.BookmarkStatus
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.ui.ArticlesActivity
import dk.velrotor.news_modules.UniverseActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** The bookmarks tab, reached from the tab bar, on bookmark rows of a catalog put into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BookmarksTabTest {

    /**
     * A getter rather than a stored value, so each use asks DatabaseHelper for its instance at
     * that moment.
     */
    private val db get() = DatabaseHelper.getInstance()

    /**
     * Deletes bookmarks of every status, including those marked DELETE, so rows from an earlier
     * test never appear in this test's list or in localRefs.
     */
    @Before
    fun clearBookmarks() = db.getBookmarksWithStatus(*BookmarkStatus.values()).forEach { db.deleteBookmark(it) }

    @After
    fun tearDown() {
        // Drops the user that removalSyncsAndMergesWithTheServer sets, so the next test starts
        // with no identified user.
        User.clear()
    }

    /** The tab says there are none, then lists a saved article with its headline and issue. */
    @Test
    fun tabShowsEmptyStateThenSavedArticles() {
        val activity = AppHarness.start().get()
        openTab(activity, "Bookmarks")
        // The empty-state text comes from resources and is waited for, because the tab binds its
        // content after the selection is handled.
        val empty = activity.getString(R.string.noBookmarks)
        assertTrue(AppHarness.waitUntil { empty in AppHarness.texts(activity) })

        // The bookmark is stored while the tab is already shown. Switching to Kiosk and back makes
        // the tab read the database again, and openBookmarks then waits for exactly one bound row.
        store(BookmarkStatus.NEW, "a1001-1")
        openTab(activity, "Kiosk")
        val list = openBookmarks(activity, 1)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("New harbour bridge opens to traffic", row.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.catalogName).text.isNotBlank())
        // Once a row exists, the empty-state text must be gone from every visible text.
        assertFalse(empty in AppHarness.texts(activity))
    }

    /**
     * The not-identified path: delete, undo puts the row back; deleted again and the tab
     * left, the synced bookmark is marked for deletion and waits, as no user is identified.
     */
    @Test
    fun removeWithUndoThenCommittedOnLeavingWithoutSync() {
        // Both bookmarks are already SYNCED, so a removed one must be kept as DELETE for a later
        // sync rather than dropped.
        store(BookmarkStatus.SYNCED, "a1001-1", "a1001-2")
        val activity = AppHarness.start().get()
        val list = openBookmarks(activity, 2)
        // The sync request count before any removal. Leaving the tab must not raise it, because no
        // user is identified.
        val syncs = syncRequests()

        // Removal shows in the adapter at once: 2 rows become 1 before undo is offered.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(1, list.adapter!!.itemCount)
        // Undo is tapped by its text, retried until a view with that text exists and takes the
        // tap.
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(activity, "Undo") })
        assertTrue(AppHarness.waitUntil { list.adapter!!.itemCount == 2 })

        // Read before the second delete, because a row can be mapped back to its bookmark only
        // while its title is still shown.
        val removed = bookmarkAt(list, 0)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteButton).performClick()
        openTab(activity, "Kiosk")
        // Leaving the tab commits the removal. The bookmark stays in the database with status
        // DELETE, looked up by customer, catalog 1001, its page and its refId.
        assertTrue(AppHarness.waitUntil { db.getBookmark("newsreader", 1001, removed.page, removed.refId)?.status == BookmarkStatus.DELETE })
        AppHarness.idle()
        // After idling, the server has still seen no extra sync request.
        assertEquals(syncs, syncRequests())
    }

    /** Two quick taps on a row's delete button remove that one row. */
    @Test
    fun doubleTapOnDeleteRemovesOneRow() {
        store(BookmarkStatus.NEW, "a1001-1", "a1001-2")
        val activity = AppHarness.start().get()
        val list = openBookmarks(activity, 2)
        // Both clicks go to the same view. After the first click the row is gone from the adapter,
        // and a count of 1 shows the second click removed nothing more.
        val delete = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteButton)
        delete.performClick()
        delete.performClick()
        assertEquals(1, list.adapter!!.itemCount)
    }

    /** A tap on a saved article opens the issue's articles at it. */
    @Test
    fun tapOpensTheArticle() {
        store(BookmarkStatus.NEW, "a1001-3")
        val activity = AppHarness.start().get()
        val list = openBookmarks(activity, 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardView).performClick()

        val started = AppHarness.startedIntent(activity)!!
        assertEquals(ArticlesActivity::class.java.name, started.component?.className)
        // The extra key is not assumed, so the value of every extra is compared with the refId.
        assertTrue(started.extras!!.keySet().any { started.extras!!.get(it) == "a1001-3" })
    }

    /**
     * The merge, for an identified user: the removal syncs with the server; the local new
     * bookmark reaches the server, the server's newer one (from another device) arrives here, the
     * removed one goes on both sides; a later deletion on the server removes it here.
     */
    @Test
    fun removalSyncsAndMergesWithTheServer() {
        // An identified user turns on syncing for this test only, because tearDown clears it.
        User.setUser("u1001", "Robin Reader")
        // Before the app starts, the server already holds a NEW bookmark for page 3 that another
        // device sent.
        post("u1001", """[{"customer":"newsreader","catalog":1001,"page":3,"ref":"a1001-3","status":"NEW"}]""")
        // Locally, one bookmark is SYNCED and is removed below, and one is NEW and not yet on the
        // server.
        store(BookmarkStatus.SYNCED, "a1001-1")
        store(BookmarkStatus.NEW, "a1001-2")
        val activity = AppHarness.start().get()
        val list = openBookmarks(activity, 2)
        // Row order is not assumed: each of the two rows is mapped to its bookmark to find the one
        // showing a1001-1.
        val index = (0..1).first { bookmarkAt(list, it).refId == "a1001-1" }
        list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.deleteButton).performClick()
        openTab(activity, "Kiosk")

        // After the merge both sides hold a1001-2 and a1001-3, every local row is SYNCED, and
        // a1001-1 (page 1) is gone from the database instead of being kept as DELETE.
        assertTrue(AppHarness.waitUntil { serverRefs("u1001") == setOf("a1001-2", "a1001-3") })
        assertTrue(AppHarness.waitUntil { localRefs() == setOf("a1001-2", "a1001-3") })
        assertEquals(listOf(BookmarkStatus.SYNCED), db.getBookmarksWithStatus(*BookmarkStatus.values()).map { it.status }.distinct())
        assertNull(db.getBookmark("newsreader", 1001, 1, "a1001-1"))

        // Another device now deletes a1001-3 on the server. The next sync must remove it locally
        // as well.
        post("u1001", """[{"customer":"newsreader","catalog":1001,"page":3,"ref":"a1001-3","status":"DELETE"}]""")
        // The reopened tab still shows two rows, because the server's deletion is pulled only by
        // the next sync.
        val again = openBookmarks(activity, 2)
        val index2 = (0..1).first { bookmarkAt(again, it).refId == "a1001-2" }
        again.findViewHolderForAdapterPosition(index2)!!.itemView.findViewById<View>(R.id.deleteButton).performClick()
        openTab(activity, "Kiosk")
        // Removing a1001-2 and leaving the tab syncs both ways and empties both sides.
        assertTrue(AppHarness.waitUntil { localRefs().isEmpty() && serverRefs("u1001").isEmpty() })
    }

    /**
     * Writes one bookmark per refId with the given status, copying customer, catalog and page from
     * the stored article. Issue 1001 is stored only on the first call, because later calls find
     * its catalog. A refId with no article makes first throw NoSuchElementException.
     */
    private fun store(status: BookmarkStatus, vararg refs: String) {
        if (db.getCatalog("newsreader", 1001) == null) {
            AppHarness.storeIssue(1001)
        }
        val articles = db.queryArticles(db.getCatalog("newsreader", 1001), null)
        refs.forEach { ref ->
            val article = articles.first { it.refId == ref }
            db.saveBookmark(Bookmark(article.customer, article.catalogId, article.page, ref, status))
        }
    }

    private fun bookmarkAt(list: RecyclerView, position: Int): Bookmark {
        // Maps a bound row to a bookmark through its title text; the first bookmarked article with
        // that title is used. The bookmark is built without a status, so only its key fields are
        // meant to be read.
        val title = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title).text.toString()
        val article = db.getBookmarkedArticles().first { it.getTitle() == title }
        return Bookmark(article.customer, article.catalogId, article.page, article.refId)
    }

    /**
     * Counts logged server requests that contain the sync path. Tests compare counts taken before
     * and after, not absolute numbers.
     */
    private fun syncRequests() = AppHarness.server.requests().count { "/api/bookmarks/sync" in it }

    /**
     * Ref ids of every local bookmark of any status, including those marked DELETE.
     */
    private fun localRefs() = db.getBookmarksWithStatus(*BookmarkStatus.values()).map { it.refId }.toSet()

    private fun serverRefs(user: String) = AppHarness.server.storedBookmarks(user).map { it["ref"].toString() }.toSet()

    /** Another device of the same user syncs [body] with the server. */
    private fun post(user: String, body: String) {
        val connection = URL(AppHarness.server.baseUrl() + "/api/bookmarks/sync?user=$user&since=").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.responseCode == 200)
        connection.disconnect()
    }

    /**
     * Selects the tab-bar item whose title matches, with first throwing if none does, then calls
     * AppHarness.idle before returning.
     */
    private fun openTab(activity: UniverseActivity, title: String) {
        val tabBar = activity.findViewById<BottomNavigationView>(dk.velrotor.news_modules.ViewIds.tabBar)
        tabBar.selectedItemId = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == title }.itemId
        AppHarness.idle()
    }

    /**
     * Opens the tab and retries, laying the activity out each time, until the list has exactly
     * rows items and the last one has a bound holder. Callers can then read any row's holder with
     * !!. The view is looked up by id on every try, because it may not exist on the first ones.
     */
    private fun openBookmarks(activity: UniverseActivity, rows: Int): RecyclerView {
        openTab(activity, "Bookmarks")
        var list: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            list = activity.findViewById(R.id.recyclerView)
            list?.adapter?.itemCount == rows && list?.findViewHolderForAdapterPosition(rows - 1) != null
        })
        return list!!
    }
}
