/*
 * Checks the downloads tab against catalogs written straight into the shared database. store adds
 * an issue through the harness and sets its download status, page count and a flag, and openTab
 * selects the tab and waits for the first row to bind. Tests then click a row, the toolbar menu or
 * a row's check button, or long-press a card, and compare the rows and the database afterwards.
 * Every catalog is deleted before each test. The download resumed in pauseResumeAndRefusedRestart
 * runs to its end against the harness server, which is why that test waits up to 30 seconds.
 */
package dk.velrotor.my_downloads

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.notification.NotificationHelper
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The my-downloads tab, reached from the tab bar, on a catalog put into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyDownloadsFragmentTest {

    /**
     * The application, whose shadow records started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The database helper is one per process, so issues stored by an earlier test are removed. */
    @Before
    fun setUp() = DatabaseHelper.getInstance().let { db -> db.getCatalogs(null, null, null).forEach { db.deleteCatalog(it) } }


    @Test
    fun downloadedCatalogIsListedAndOpensInTheReader() {
        val list = openTab(storeCatalog())
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's date text must be filled in from the catalog.
        assertTrue(row.findViewById<android.widget.TextView>(R.id.headline_date).text.isNotBlank())

        row.findViewById<View>(R.id.card_holder).performClick()

        val shadow = shadowOf(app)
        var started: android.content.Intent? = null
        // Opening a row starts SpreadActivity. The intent is kept once found, because
        // nextStartedActivity removes it from the queue.
        assertTrue(AppHarness.waitUntil { started = started ?: shadow.nextStartedActivity; started != null })
        assertEquals(SpreadActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun deleteAllEmptiesTheListAndTheDatabase() {
        val activity = storeCatalog()
        val list = openTab(activity)
        // Runs the menu action directly, without opening the menu. The confirmation is then the
        // latest dialog and must be an androidx AlertDialog, or the cast throws.
        activity.findViewById<MaterialToolbar>(R.id.toolbar_my_downloads).menu.performIdentifierAction(R.id.action_delete_all, 0)
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(AppHarness.waitUntil { list.adapter!!.itemCount == 0 })
        // With no rows left, the help view is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.help_view_container).visibility)
        assertNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1001))
    }

    /**
     * A running download (192, 1 of 3 pages): progress 1 of 3 and the pause state; a tap pauses
     * (193), a second tap resumes it to the end (progress hidden, the spinner staying in its row). A finished row's
     * button starts anew, which needs access: the refusal is shown.
     */
    @Test
    fun pauseResumeAndRefusedRestart() {
        // A running download with 1 page done. The progress of 1 comes from this pages argument;
        // the max of 3 asserted below is not set here.
        store(1001, DownloadManager.STATUS_RUNNING, 1)
        // A finished issue, which becomes the second row.
        store(1002, DownloadManager.STATUS_SUCCESS, 1)
        val activity = AppHarness.start().get()
        val list = openTab(activity)
        val holder = list.findViewHolderForAdapterPosition(0) as MyDownloadsViewHolder
        assertEquals(View.VISIBLE, holder.progressContainer.visibility)
        assertEquals(listOf(1, 3), listOf(holder.progressIndicator.progress, holder.progressIndicator.max))
        // While the download runs, the check button shows ic_selected.
        assertTrue(isIcon(holder, R.drawable.ic_selected))

        holder.checkButton.performClick()
        // A pause must show both in the database status and in the button icon.
        assertTrue(AppHarness.waitUntil { status(1001) == DownloadManager.STATUS_PAUSED && isIcon(holder, R.drawable.ic_unselected) })
        holder.checkButton.performClick()
        // Resuming runs the download to its end: status SUCCESS, progress hidden and the icon back
        // to ic_unselected.
        assertTrue(AppHarness.waitUntil(30_000) {
            status(1001) == DownloadManager.STATUS_SUCCESS && holder.progressContainer.visibility == View.GONE && isIcon(holder, R.drawable.ic_unselected)
        })
        // After the progress is hidden, the indicator must still sit inside its own row's
        // container.
        assertSame(holder.progressContainer, holder.progressIndicator.parent)

        val finished = list.findViewHolderForAdapterPosition(1) as MyDownloadsViewHolder
        // Restarting a finished issue asks for access, which the server refuses; the refusal
        // appears as a toast with the access_refused string.
        finished.checkButton.performClick()
        assertTrue(AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.access_refused) })
    }

    /** Two quick taps on a running download pause it, and its button shows the paused state. */
    @Test
    fun twoQuickTapsOnARunningDownloadLeaveItPaused() {
        store(1001, DownloadManager.STATUS_RUNNING, 1)
        val activity = AppHarness.start().get()
        val holder = openTab(activity).findViewHolderForAdapterPosition(0) as MyDownloadsViewHolder
        holder.checkButton.performClick()
        // The second tap comes before the first is handled. The end state must still be PAUSED,
        // and after idling the button must show the paused icon.
        holder.checkButton.performClick()
        assertTrue(AppHarness.waitUntil { status(1001) == DownloadManager.STATUS_PAUSED })
        AppHarness.idle()
        assertTrue(isIcon(holder, R.drawable.ic_unselected))
    }

    /** A selected issue's card stays with that issue: a row scrolled away is reused unselected, and the issue is still selected when back. */
    @Test
    fun selectionStaysWithItsIssueWhenRowsAreReused() {
        // Ten finished issues, so the list scrolls and its rows are reused.
        listOf(1001, 1002, 1003, 1004, 1005, 1006, 1007, 2001, 2002, 3001).forEach { store(it, DownloadManager.STATUS_SUCCESS, 1) }
        val activity = AppHarness.start().get()
        val list = openTab(activity)
        (list.findViewHolderForAdapterPosition(0) as MyDownloadsViewHolder).cardView.performLongClick()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHarness.layOut(activity)
        (1 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) as? MyDownloadsViewHolder }
            .forEach { assertEquals(View.GONE, it.overlayForDeleting.visibility) }
        list.scrollToPosition(0)
        AppHarness.layOut(activity)
        // Back at the top, position 0 is selected again, so selection follows the issue and not
        // the view holder.
        assertEquals(View.VISIBLE, (list.findViewHolderForAdapterPosition(0) as MyDownloadsViewHolder).overlayForDeleting.visibility)
    }

    /** Long press selects a row; Delete in the action bar removes it and its notification; the rest stays, newest first. */
    @Test
    fun longPressSelectsAndDeletesOne() {
        // Stored in the order 1003, 1002, 1001; the list order is checked against published dates
        // at the end.
        listOf(1003, 1002, 1001).forEach { store(it, DownloadManager.STATUS_SUCCESS, 1) }
        val activity = AppHarness.start().get()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts a notification under the id the helper derives for catalog 1002. Deleting that
        // issue must cancel it.
        notifications.notify(NotificationHelper.notificationId("newsreader", 1002), Notification())
        val list = openTab(activity)
        assertEquals(3, list.adapter!!.itemCount)

        // The middle row; the assertions below show that it holds catalog 1002.
        val row = list.findViewHolderForAdapterPosition(1) as MyDownloadsViewHolder
        row.cardView.performLongClick()
        assertEquals(View.VISIBLE, row.overlayForDeleting.visibility)
        // Delete in the action bar is tapped by its text, retried until it is shown.
        assertTrue(AppHarness.waitUntil { AppHarness.tapText(activity, "Delete") })

        assertTrue(AppHarness.waitUntil { list.adapter!!.itemCount == 2 })
        assertNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1002))
        assertNotNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1003))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        AppHarness.layOut(activity)
        // The remaining rows must be 1001 then 1003. They are compared by formatted published
        // date, because a row shows no catalog number.
        assertEquals(listOf(1001, 1003).map { date(it) }, (0..1).map { date(list.findViewHolderForAdapterPosition(it)!!.itemView) })
    }

    private fun date(row: View) = row.findViewById<android.widget.TextView>(R.id.headline_date).text.toString()

    /**
     * Formats the catalog's published date with the published_date_format string so it can be
     * compared with a row's date text. A missing catalog throws on !!.
     */
    private fun date(catalog: Int) = DateHelper.formatDate(DatabaseHelper.getInstance().getCatalog("newsreader", catalog)!!.published,
        ContextHolder.getInstance().getAppResources().getString(R.string.published_date_format))

    /**
     * Null once the catalog has been deleted.
     */
    private fun status(catalog: Int) = DatabaseHelper.getInstance().getCatalog("newsreader", catalog)?.status

    /**
     * Compares drawables by constant state, because getDrawable returns a new object on every
     * call. If both sides are null they also count as equal.
     */
    private fun isIcon(holder: MyDownloadsViewHolder, icon: Int) =
        holder.checkButton.drawable?.constantState == holder.itemView.context.getDrawable(icon)?.constantState

    private fun storeCatalog(): UniverseActivity {
        store(1001, DownloadManager.STATUS_SUCCESS, 3)
        return AppHarness.start().get()
    }

    /**
     * Passes true as the last argument only for STATUS_SUCCESS.
     */
    private fun store(catalog: Int, status: Int, pages: Int) {
        AppHarness.storeIssue(catalog)
        DatabaseHelper.getInstance().updateDownloadState("newsreader", catalog, status, pages, status == DownloadManager.STATUS_SUCCESS)
    }


    /**
     * Selects the Downloads tab, with first throwing if it is missing, then lays the activity out
     * on each try until row 0 has a bound holder. The list is looked up by id on every try.
     */
    private fun openTab(activity: UniverseActivity): RecyclerView {
        val tabBar = activity.findViewById<BottomNavigationView>(ViewIds.tabBar)
        tabBar.selectedItemId = (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it) }.first { it.title == "Downloads" }.itemId
        var list: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            list = activity.findViewById(R.id.my_downloads_recycler_view)
            list?.findViewHolderForAdapterPosition(0) != null
        })
        return list!!
    }
}
