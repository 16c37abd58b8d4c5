/*
 * Checks the kiosk tab built from the shipped configuration: which pages it has on phones and
 * tablets, the size and tablet rule of the spacer row, how picking a region stores it, rebuilds
 * the pages and sets the push titles, what happens when offline, the rebuild after a long pause,
 * the info button and push registration. Most tests reach the kiosk container through kiosk and
 * then compare the ViewPager2 adapter instance before and after an action. A different adapter
 * instance is taken to mean the pages were rebuilt, and the same instance means they were kept.
 */
package dk.velrotor.news_modules

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.ui.InfoTabBarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The kiosk tab of the shipped configuration: its pages, modules, info button and push titles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KioskTabTest {

    private fun kiosk(activity: UniverseActivity): ModulesPagesContainer {
        // The container fragment is only usable once its view exists, so the lookup is retried.
        // The cast then fails if the container holds some other fragment type.
        assertTrue(AppHarness.waitUntil { activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)?.view != null })
        return activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) as ModulesPagesContainer
    }

    private fun pageTitles(kiosk: ModulesPagesContainer): List<String> {
        val tabs = kiosk.requireView().findViewById<TabLayout>(R.id.module_pages_tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun kioskShowsItsPagesTitledByTheirModules() {
        val kiosk = kiosk(AppHarness.start().get())
        assertEquals(listOf("Today", "Archive", "Media"), pageTitles(kiosk))
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
    fun tabletDropsThePageWithTheMobileEdition() {
        val kiosk = kiosk(AppHarness.start().get())
        // With the tablet qualifier, Media, the page holding the mobile edition, is left out.
        assertEquals(listOf("Today", "Archive"), pageTitles(kiosk))
    }

    @Test
    fun firstPageShowsItsModulesWithTheSpacerRowOfItsSize() {
        val activity = AppHarness.start().get()
        // The spacer is configured with size 24 (dp): 48 px at xhdpi, a blank row.
        var spacer: View? = null
        assertTrue(AppHarness.waitUntil {
            val page = activity.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().firstOrNull()
            // Returning false from the lambda keeps the wait going until the first page fragment
            // and its list exist.
            val list = page?.getRecyclerView() ?: return@waitUntil false
            spacer = (0 until list.adapter!!.itemCount).map { position ->
                list.scrollToPosition(position)
                AppHarness.layOut(activity)
                list.findViewHolderForAdapterPosition(position)?.itemView
            }.firstOrNull { it?.javaClass == View::class.java }
            spacer != null
        })
        assertEquals(48, spacer?.layoutParams?.height)
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
    fun spacerFlaggedHideOnTabletIsLeftOutOnTablets() {
        val activity = AppHarness.start().get()
        val page = firstPage(activity)
        // The module after the spacer (the years-ago row) is shown, the spacer is not.
        assertTrue(AppHarness.waitUntil { rows(activity, page).any { it.findViewById<View>(dk.velrotor.archive_teaser.CoverImageHolder.ageText) != null } })
        assertTrue(rows(activity, page).none { it.javaClass == View::class.java })
    }

    @Test
    fun regionChoiceIsStoredForTheTabAndReloadsThePagesForIt() {
        val activity = AppHarness.start().get()
        val pager = kiosk(activity).requireView().findViewById<ViewPager2>(R.id.modules_view_pager)
        val pages = pager.adapter
        AppHarness.pickRegion(activity, "City")
        assertTrue(AppHarness.waitUntil {
            // Each poll advances the main looper by 100 ms, so delayed posts from the region
            // change get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A new adapter instance means the pages were rebuilt for the new region.
            pager.adapter != null && pager.adapter !== pages
        })
        // Picking City stores region 2 under the same key "1" that the other tests read.
        assertEquals(2, UserConfig.getSelectedRegionId("1"))
        assertEquals("newsreader/city", ReaderPreferenceUtilities.getString("push_titles", null))
    }

    /** Offline, a picked region is not taken: only the toast, and the picker offers City again (the current row takes no tap). */
    @Test
    fun offlineTheRegionChoiceOnlyToastsThatThereIsNoNetwork() {
        val activity = AppHarness.start().get()
        val kiosk = kiosk(activity)
        val pager = kiosk.requireView().findViewById<ViewPager2>(R.id.modules_view_pager)
        val pages = pager.adapter
        kiosk.requireView().findViewById<View>(R.id.kiosk_region_button).performClick()
        // tapRegion is retried until the picker's City row can be tapped.
        assertTrue(AppHarness.waitUntil { AppHarness.tapRegion("City") })
        assertTrue(AppHarness.waitUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast())
        // The region stays 1 and the adapter stays the same instance, so nothing was rebuilt.
        assertEquals(1, UserConfig.getSelectedRegionId("1"))
        assertSame(pages, pager.adapter)
        kiosk.requireView().findViewById<View>(R.id.kiosk_region_button).performClick()
        // Had City been taken, it would be the current row and refuse the tap, so this wait would
        // fail.
        assertTrue(AppHarness.waitUntil { AppHarness.tapRegion("City") })
    }

    @Test
    @Config(instrumentedPackages = ["dk.velrotor.news_modules"])
    fun kioskIsRebuiltWhenResumedAfterFiveMinutes() {
        val controller = AppHarness.start()
        val pager = kiosk(controller.get()).requireView().findViewById<ViewPager2>(R.id.modules_view_pager)
        val pages = pager.adapter
        // A pause followed by an immediate resume must keep the same adapter.
        controller.pause().resume()
        AppHarness.idle()
        assertSame(pages, pager.adapter)
        controller.pause()
        // Six minutes on the shadow clock is past the five-minute mark named by the test, so the
        // resume that follows must rebuild the kiosk.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        controller.resume()
        assertTrue(AppHarness.waitUntil { pager.adapter != null && pager.adapter !== pages })
    }

    private fun firstPage(activity: UniverseActivity): NewsModuleFragment {
        var page: NewsModuleFragment? = null
        assertTrue(AppHarness.waitUntil {
            page = activity.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().firstOrNull()
            page?.getRecyclerView()?.adapter != null
        })
        return page!!
    }

    /** The module rows of [page], each scrolled into view and laid out. */
    private fun rows(activity: UniverseActivity, page: NewsModuleFragment): List<View> {
        val list = page.getRecyclerView()!!
        // Positions whose rows stay unbound after layout are dropped, not returned as null.
        return (0 until list.adapter!!.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            AppHarness.layOut(activity)
            list.findViewHolderForAdapterPosition(position)?.itemView
        }
    }

    @Test
    fun infoButtonOpensTheTabTypeItNames() {
        val activity = AppHarness.start().get()
        kiosk(activity).requireView().findViewById<View>(R.id.kiosk_info_button).performClick()
        assertTrue(AppHarness.waitUntil {
            // The info button replaces the kiosk in the same container with the info tab's
            // fragment.
            activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) is InfoTabBarFragment
        })
    }

    @Test
    fun selectedRegionTitlesAreRegisteredForPush() {
        // A registration token is stored before start, so the app has a device token to register
        // push titles with.
        ReaderPreferenceUtilities.putString(CloudMessagingUtilities.REGISTRATION_ID, "device-token")
        AppHarness.server.pushRegistrations()
        val activity = AppHarness.start().get()
        kiosk(activity)
        assertEquals(1, UserConfig.getSelectedRegionId("1"))
        assertTrue(AppHarness.waitUntil {
            AppHarness.server.pushRegistrations().any {
                // The titles of region 1, daily and weekend, must be registered with that token.
                it.token() == "device-token" && it.titles() == listOf("newsreader/daily", "newsreader/weekend")
            }
        })
    }
}
