/*
 * Checks the mobile-edition module on the kiosk's third page after downloaded issue 1001 is
 * stored. Its teasers must appear in category order below the top story. The category label must
 * have the configured background and white text, and a tap on a teaser must start ArticlesActivity
 * with that article's ref. Order is checked by position in the list of visible texts, and the
 * started intent is polled from the application's shadow.
 */
package dk.velrotor.mobile_edition

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import com.velrotor.reader.ui.ArticlesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The mobile edition (VLModuleMobileEdition) on the kiosk's Media page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MobileEditionModuleTest {

    /**
     * The application, whose shadow records activities started from any context.
     */
    private val app = RuntimeEnvironment.getApplication()


    /** The newest issue's teasers under their categories, in the configured colours; a tap opens the article. */
    @Test
    fun teasersAreGroupedByCategoryInItsColourAndATapOpensTheArticle() {
        AppHarness.storeDownloadedIssue(1001)
        val activity = AppHarness.start().get()
        assertTrue(AppHarness.waitUntil { views(activity.window.decorView).any { it is TabLayout && it.tabCount >= 3 } })
        views(activity.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()
        assertTrue(AppHarness.waitUntil { "Harbour Rovers win the derby" in AppHarness.texts(activity) })

        val texts = AppHarness.texts(activity)
        // Each text's index in the visible list. The order holds only if sorting leaves the list
        // unchanged. A missing text gives -1, which breaks the order unless it is the first entry.
        val order = listOf("News", "Council agrees budget for schools", "Sport", "Harbour Rovers win the derby").map { texts.indexOf(it) }
        assertEquals(texts.toString(), order.sorted(), order)
        // The first category must come after Top story. A -1 here fails unless Top story is
        // missing too.
        assertTrue(texts.toString(), order.first() > texts.indexOf("Top story"))
        // Only a shown Sport label counts, so a hidden view with the same text is skipped.
        val sport = views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Sport" && it.isShown }
        // The background must be a plain ColorDrawable; any other drawable type makes the cast
        // throw.
        assertEquals(Color.parseColor("#2E7D32"), (sport.background as ColorDrawable).color)
        assertEquals(Color.WHITE, sport.currentTextColor)

        assertTrue(AppHarness.tapText(activity, "Harbour Rovers win the derby"))
        var started: Intent? = null
        // Keeps the first intent found, because nextStartedActivity removes it from the shadow's
        // queue.
        AppHarness.waitUntil { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        assertEquals(ArticlesActivity::class.java.name, started?.component?.className)
        assertEquals("a1001-3", started?.getStringExtra(ArticlesActivity.EXTRA_ARTICLE_REF))
    }
}
