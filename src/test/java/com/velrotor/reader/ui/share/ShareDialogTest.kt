package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.DownloadXml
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
import org.robolectric.shadows.ShadowNetworkInfo

/** Sharing the article shown in the reader's articles screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShareDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    /** With no other app to offer, the share goes straight to the copy entry, with the article's link and the server's token. */
    @Test
    fun articleShareSendsItsLink() {
        network()
        DatabaseHelper.getInstance().let { db -> db.getCatalogs(null, null, null).forEach { db.deleteCatalog(it) } }
        DownloadXml(app, "newsreader", 1001, AppHarness.server.baseUrl() + "/catalogs/newsreader/1001/catalog.xml", 11, false).download()
        DatabaseHelper.getInstance().updateDownloadState("newsreader", 1001, 200, 3, true)
        tapCover(AppHarness.start().get())
        val started = shadowOf(app).let { shadow ->
            var intent: Intent? = null
            assertTrue(AppHarness.waitUntil { intent = intent ?: shadow.nextStartedActivity; intent?.component?.className == SpreadActivity::class.java.name })
            intent!!
        }
        val reader = Robolectric.buildActivity(SpreadActivity::class.java, started).setup().get()
        val list = Robolectric.buildActivity(ArticlesActivity::class.java, tapMenu(reader, R.string.reader_articles)).setup().get()
        var rows: RecyclerView? = null
        assertTrue(AppHarness.waitUntil {
            AppHarness.layOut(list)
            rows = find(list.window.decorView) { it is RecyclerView } as RecyclerView?
            rows?.findViewHolderForAdapterPosition(0) != null
        })
        rows!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(list).nextStartedActivity
        val ref = opened.getStringExtra(ArticlesActivity.EXTRA_ARTICLE_REF)
        val article = Robolectric.buildActivity(ArticlesActivity::class.java, opened).setup().get()
        assertTrue(AppHarness.waitUntil { AppHarness.texts(article).any { it.startsWith("After four years") } })

        tapMenu(article, R.string.reader_share)
        var copy: Intent? = null
        assertTrue(AppHarness.waitUntil(20_000) { copy = shadowOf(article).nextStartedActivity; copy != null })
        assertEquals(ShareToClipboardActivity::class.java.name, copy!!.component!!.className)
        val link = copy!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, Regex("http://[^/]+/share/article\\?customer=newsreader&catalog=1001&ref=\\Q$ref\\E&id=[^&]*&token=\\w+").matches(link))
    }

    private fun tapMenu(activity: Activity, title: Int): Intent? {
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.first { it.title == activity.getString(title) })
        return shadowOf(activity).nextStartedActivity
    }

    @Suppress("DEPRECATION")
    private fun network() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun tapCover(activity: Activity) {
        var cover: View? = null
        assertTrue(AppHarness.waitUntil { AppHarness.layOut(activity); cover = find(activity.window.decorView) { it.id == ViewIds.coverImage && it.isShown }; cover != null })
        cover!!.performClick()
    }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
