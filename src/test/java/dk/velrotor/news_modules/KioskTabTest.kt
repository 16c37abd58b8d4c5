package dk.velrotor.news_modules

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.testing.AppHarness
import dk.velrotor.news_modules.ui.InfoTabBarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The kiosk tab of the shipped configuration: its pages, modules, info button and push titles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KioskTabTest {

    private fun kiosk(activity: UniverseActivity): ModulesPagesContainer {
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
        assertEquals(listOf("Today", "Archive"), pageTitles(kiosk))
    }

    @Test
    fun firstPageShowsItsModulesWithTheSpacerRowOfItsSize() {
        val activity = AppHarness.start().get()
        // The spacer is configured with size 24 (dp): 48 px at xhdpi, a blank row.
        var spacer: View? = null
        assertTrue(AppHarness.waitUntil {
            val page = activity.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().firstOrNull()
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
    fun infoButtonOpensTheTabTypeItNames() {
        val activity = AppHarness.start().get()
        kiosk(activity).requireView().findViewById<View>(R.id.kiosk_info_button).performClick()
        assertTrue(AppHarness.waitUntil {
            activity.supportFragmentManager.findFragmentById(ViewIds.fragmentContainer) is InfoTabBarFragment
        })
    }

    @Test
    fun selectedRegionTitlesAreRegisteredForPush() {
        ReaderPreferenceUtilities.putString(CloudMessagingUtilities.REGISTRATION_ID, "device-token")
        AppHarness.server.pushRegistrations()
        val activity = AppHarness.start().get()
        kiosk(activity)
        assertEquals(1, UserConfig.getSelectedRegionId("1"))
        assertTrue(AppHarness.waitUntil {
            AppHarness.server.pushRegistrations().any {
                it.token() == "device-token" && it.titles() == listOf("newsreader/daily", "newsreader/weekend")
            }
        })
    }
}
