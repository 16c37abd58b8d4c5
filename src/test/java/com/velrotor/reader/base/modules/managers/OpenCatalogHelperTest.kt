package com.velrotor.reader.base.modules.managers

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadXml
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.newest_issue.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opening or downloading an issue from a tap on the newest issue's cover on the kiosk's first page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OpenCatalogHelperTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun storedCatalogOpensInTheReader() {
        DownloadXml(app, "newsreader", 1001, AppHarness.server.baseUrl() + "/catalogs/newsreader/1001/catalog.xml", 11, false).download()
        DatabaseHelper.getInstance().updateDownloadState("newsreader", 1001, 200, 3, true)
        val asked = accessRequests()

        tapCover(AppHarness.start().get())

        val started = waitForStart()
        assertEquals(SpreadActivity::class.java.name, started?.component?.className)
        val catalog = started!!.getSerializableExtra("com.velrotor.reader.catalog") as Catalog
        assertEquals(1001, catalog.catalogId)
        assertEquals(asked, accessRequests())
    }

    /** The server is shared by the tests run before: only the requests made since count. */
    private fun accessRequests() = AppHarness.server.requests().count { it.contains("/auth/access") || it.contains("/api/authenticate") }

    private fun tapCover(activity: UniverseActivity) {
        var cover: View? = null
        assertTrue(AppHarness.waitUntil { AppHarness.layOut(activity); cover = find(activity.window.decorView, ViewIds.coverImage); cover != null })
        cover!!.performClick()
    }

    private fun find(view: View, id: Int): View? {
        if (view.id == id && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), id)?.let { return it }
        return null
    }

    private fun waitForStart() = shadowOf(app).let { shadow ->
        var intent = shadow.nextStartedActivity
        AppHarness.waitUntil { intent = intent ?: shadow.nextStartedActivity; intent?.component?.className == SpreadActivity::class.java.name }
        intent?.takeIf { it.component?.className == SpreadActivity::class.java.name }
    }
}
