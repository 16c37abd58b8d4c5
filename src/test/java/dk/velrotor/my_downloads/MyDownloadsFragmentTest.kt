package dk.velrotor.my_downloads

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The my-downloads tab, reached from the tab bar, on a catalog put into the database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyDownloadsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun downloadedCatalogIsListedAndOpensInTheReader() {
        val list = openTab(storeCatalog())
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<android.widget.TextView>(R.id.headline_date).text.isNotBlank())

        row.findViewById<View>(R.id.card_holder).performClick()

        val shadow = shadowOf(app)
        var started: android.content.Intent? = null
        assertTrue(AppHarness.waitUntil { started = started ?: shadow.nextStartedActivity; started != null })
        assertEquals(SpreadActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun deleteAllEmptiesTheListAndTheDatabase() {
        val activity = storeCatalog()
        val list = openTab(activity)
        activity.findViewById<MaterialToolbar>(R.id.toolbar_my_downloads).menu.performIdentifierAction(R.id.action_delete_all, 0)
        AppHarness.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(AppHarness.waitUntil { list.adapter!!.itemCount == 0 })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.help_view_container).visibility)
        assertNull(DatabaseHelper.getInstance().getCatalog("newsreader", 1001))
    }

    private fun storeCatalog(): UniverseActivity {
        DownloadXml(app, "newsreader", 1001, AppHarness.server.baseUrl() + "/catalogs/newsreader/1001/catalog.xml", 11, false).download()
        DatabaseHelper.getInstance().updateDownloadState("newsreader", 1001, 200, 3, true)
        return AppHarness.start().get()
    }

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
