/*
 * A fragment that shows one tab-bar item's pages in a ViewPager2 paired with a TabLayout, for a
 * kiosk whose content depends on a chosen region. onViewCreated reads the serialized tab-bar
 * configuration from the arguments, sets up the info button, resolves and stores the region,
 * builds the pager adapter through openTabs and then attaches a TabLayoutMediator that names the
 * tabs. Picking a region in the popup stores it, re-registers push titles and fades the pager out
 * before openTabs rebuilds it. onResume rebuilds after five minutes and acts on the activity's
 * "title", "goto" and "query" launch parameters. The selected tab position lives in the companion
 * object, so every instance shares it.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.Visibility
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.ConnectivityManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.android.getType
import com.velrotor.reader.base.view.RegionPickerPopupView
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.ExposeExternalBuy
import com.velrotor.reader.utilities.AdUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.io.Serializable

/**
 * The host context must implement InfoButtonListener: onAttach casts it and throws
 * ClassCastException otherwise.
 */
class ModulesPagesContainer : HiltModulePagesFragment(), TabLayout.OnTabSelectedListener {
    private var listener: InfoButtonListener? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var infoButton: ImageView

    private val appTabbar: TabbarConfiguration = AppConfig.getInstance().tabbarConfiguration
    private var pagesAdapter: NewsPagerAdapter? = null

    /**
     * Read from the arguments in onViewCreated; every later use casts it to
     * TabbarItemConfiguration.
     */
    private var tabbarConfiguration: Serializable? = null
    private var selectedTitle: String? = null
    private var gotoTarget: String? = null
    /**
     * Kept current by the connectivity observer in onViewCreated; while false, region picks are
     * refused.
     */
    private var isOnline: Boolean = true
    private var selectedRegion: RegionItemConfiguration? = null
    private var regionPickerView: RegionPickerPopupView? = null
    private var regionButton: ImageView? = null
    /**
     * True only between onViewCreated and the first openTabs, so that first build leaves tab
     * selection alone.
     */
    private var tabSelectPending: Boolean = false
    /**
     * Stamped by every openTabs call, so onResume skips a reload within five minutes of any
     * rebuild, not only of a resume.
     */
    private var lastResumeTime: Long = 0L
    /**
     * Used from onViewCreated through onDestroy; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var userPreferences: UserPreferences
    lateinit var kioskRepository: KioskRepository

    interface InfoButtonListener {
        fun onInfoButtonClick()
    }

    /**
     * Builds a new adapter on each call; callers set selectedRegion first because the adapter is
     * built from the region passed in.
     */
    private fun openTabs(tabbarItemConfiguration: TabbarItemConfiguration, selectedRegion: RegionItemConfiguration?) {
        lastResumeTime = System.currentTimeMillis()
        showShopTeaser()
        val pages: MutableList<PagesItemConfiguration> = filterPages(tabbarItemConfiguration)
        pagesAdapter = NewsPagerAdapter(requireActivity(), pages, selectedRegion, tabbarItemConfiguration)

        val autoTransition = Fade(Visibility.MODE_IN)

        // Starting the transition before the adapter swap makes the new pages fade in.
        TransitionManager.beginDelayedTransition(viewPager, autoTransition)
        viewPager.adapter = pagesAdapter
        // The first load after onViewCreated keeps the pager's own position
        if (!tabSelectPending) {
            // Restores the shared selectedTabPosition after a region change or reload; if the new
            // page list is shorter, getTabAt returns null and only the pager jump runs.
            val selectedTab = tabLayout.getTabAt(selectedTabPosition)
            selectedTab?.let {
                selectedTab.select()
            }
            viewPager.setCurrentItem(selectedTabPosition, false)
        }
        // Cleared here so every later rebuild restores the stored tab.
        tabSelectPending = false
    }

    /**
     * Shows the shop teaser of the selected region under the pages. A stub inflates once, so a
     * teaser shown before gives its place to a fresh stub; the teaser takes the stub's id.
     */
    private fun showShopTeaser() {
        // Layouts without the teaser slot skip the teaser entirely.
        val teaser = requireView().findViewById<View>(R.id.custom_expose_external_buy_group) ?: return
        // On the first call the view is still the stub; later it is the inflated teaser carrying
        // the stub's id, which is swapped for a fresh stub.
        val stub = teaser as? ViewStub ?: ViewStub(requireContext()).also { stub ->
            stub.id = teaser.id
            val group = teaser.parent as ViewGroup
            // Adding at the old index before removing keeps the teaser in the same place among its
            // siblings.
            group.addView(stub, group.indexOfChild(teaser), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            group.removeView(teaser)
        }
        stub.inflatedId = teaser.id
        ExposeExternalBuy(kioskRepository, getAppResources()).showExternalBuy(stub, Screen.isLandscape())
    }

    /**
     * Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled when the fragment
     * is destroyed.
     */
    private fun loadAds() {
        lifecycleScope.launch(Dispatchers.IO) {
            AdUtility.loadAds(AdUtility.getAdSettings())
        }
    }

    /**
     * Every index lookup calls this, so pager, tabs and selectPageWith agree on positions. On
     * tablets it drops pages with any module of type "VLModuleMobileEdition"; pages with null
     * modules stay. Example: [A(Archive), B(MobileEdition, Search), C(no modules)] becomes [A, C].
     * On phones the configuration's own list is returned.
     */
    private fun filterPages(tabbarItemConfiguration: TabbarItemConfiguration): MutableList<PagesItemConfiguration> {
        val items = tabbarItemConfiguration.pages as MutableList<PagesItemConfiguration>
        if (Screen.isTablet()) {
            return items.filter { pageItemConfiguration ->
                pageItemConfiguration.modules?.any { moduleItemConfiguration ->
                    moduleItemConfiguration.type == "VLModuleMobileEdition"
                } != true
            }.toMutableList()
        }
        return items
    }

    private fun hideRegionButton(view: View) {
        regionButton = view.findViewById<View>(R.id.kiosk_region_button) as? ImageView
        regionButton?.visibility = View.GONE
    }

    /**
     * Moves the registration call off the main thread.
     */
    private suspend fun registerPushCoroutine(registrationId: String) {
        withContext(Dispatchers.IO) {
            CloudMessagingUtilities.register(registrationId)
        }
    }

    /**
     * Shows this tab's info button with its icon; a tab without an info button hides it.
     */
    private fun setInfoButtonImage(tabbarItemConfiguration: TabbarItemConfiguration) {
        val icon = tabbarItemConfiguration.infoButton?.icon
        if (icon == null) {
            infoButton.visibility = View.GONE
        } else {
            // The icon is a drawable resource name resolved at runtime in the app's package.
            infoButton.setImageResource(getAppResources().getIdentifier(icon, "drawable", requireActivity().packageName))
        }
    }

    /**
     * Throws InvalidConfigurationException when the item has no region list. The stored region id,
     * keyed by the tabbar id as a string, picks the region; otherwise the first region is chosen
     * and its id saved. Example: stored id 7 with regions [3, 5] selects and stores 3.
     */
    private fun selectRegion(tabbarItemConfiguration: TabbarItemConfiguration, view: View) {
        val regions = tabbarItemConfiguration.region
            ?: throw InvalidConfigurationException("Kiosk with tabbar id ${tabbarItemConfiguration.tabbarId} don't have any regions configurated.")

        val userRegion = UserConfig.getSelectedRegionId(tabbarItemConfiguration.tabbarId.toString())

        selectedRegion = regions.firstOrNull { region -> region.id == userRegion }

        if (selectedRegion == null) {
            selectedRegion = regions.first()
            regions.first().id?.let { defaultRegion ->
                UserConfig.setSelectedRegionId(defaultRegion, tabbarItemConfiguration.tabbarId.toString())
            }
        }

        // Must follow storing the id, since getPushNotificationTitles reads the stored region ids.
        registerPushNotificationTitles()
        // The picker is offered only when there is more than one region.
        if (regions.size > 1) {
            showRegionButton(view, regions)
        } else {
            hideRegionButton(view)
        }
    }

    /**
     * Only wires the click; the button's visibility is not changed here.
     */
    private fun showRegionButton(view: View, regions: List<RegionItemConfiguration>) {
        regionButton = view.findViewById<View>(R.id.kiosk_region_button) as? ImageView
        regionButton?.setOnClickListener {
            showRegionPickerPopup(regions)
        }
    }

    /**
     * A new popup and a new collector of its flow are made on each click.
     */
    private fun showRegionPickerPopup(regions: List<RegionItemConfiguration>) {
        regionPickerView = RegionPickerPopupView(
            requireContext(),
            getAppResources()
        )
        // Reached only from regionButton's click listener, so the button is non-null here.
        regionPickerView?.showRegions(regionButton!!, regions, selectedRegion)
        // Each region choice stores the id, re-registers push titles, and fades the pager out with
        // its adapter detached. openTabs runs only when the fade ends, so the new adapter fades
        // back in. When offline, the choice is not taken: the selected region stays, and nothing
        // is stored or reloaded.
        regionPickerView?.selectedRegionFlow?.onEach { newSelectedRegion ->
            pagesAdapter = null
            if (!isOnline) {
                regionPickerView?.dismiss()
                Toast.makeText(getActivity(), ContextHolder.instance.appResources.getString(R.string.no_network_connection), Toast.LENGTH_SHORT)
                    .show()
                return@onEach
            }
            selectedRegion = newSelectedRegion

            (tabbarConfiguration as TabbarItemConfiguration).apply {
                // A region without an id throws here.
                UserConfig.setSelectedRegionId(newSelectedRegion.id!!, this.tabbarId.toString())

                registerPushNotificationTitles()

                val autoTransition = Fade(Visibility.MODE_OUT)

                autoTransition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                    }

                    // openTabs reads selectedRegion, which was set to the new region above.
                    override fun onTransitionEnd(transition: Transition) {
                        openTabs(this@apply, selectedRegion)
                    }
                })

                // Must come before detaching the adapter so the removal of the pages is captured
                // as the fade-out.
                TransitionManager.beginDelayedTransition(viewPager, autoTransition)

                viewPager.adapter = null

                loadAds()

                regionPickerView?.dismiss()
            }
        }?.launchIn(lifecycleScope)
        // Taken when the popup opens, so the rebuild after a pick reopens the tab that was
        // showing.
        selectedTabPosition = tabLayout.selectedTabPosition
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Delegates to onTabSelected, which does nothing when the tab already matches
     * selectedTabPosition.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        onTabSelected(tab)
    }

    /**
     * Reads the raw tab-bar JSON: the first object's values, taken in the order of its own names,
     * give an array whose first entry lists the tab entries; only those whose getType() is "kiosk"
     * are kept. For each one, the "titles" array of the region matching the stored region id is
     * appended as JSON text. getString throws JSONException when "tabbar_id" is missing.
     */
    fun getPushNotificationTitles(): String {
        var result = ""
        val regions = AppConfig.getInstance().rawConfiguration.tabbarJson.getJSONObject(0)?.toJSONArray(
            AppConfig.getInstance().rawConfiguration.tabbarJson.getJSONObject(0)?.names()
        )?.getJSONArray(0)?.let { JSONHelper.toIterator(it) }
            ?.asSequence()
            ?.filter { jsonObject ->
                jsonObject.getType() == "kiosk"
            }

        regions?.forEach { jsonObject ->
            val tabbarId = jsonObject.getString("tabbar_id")
            val region = UserConfig.getSelectedRegionId(tabbarId)
            val tempresult = jsonObject.getJSONArray("regions").let { JSONHelper.toIterator(it) }
                .asSequence()
                .firstOrNull { jsonObject2 ->
                    jsonObject2.getInt("id") == region
                }

            // Kiosks whose stored region matches no entry add nothing; with no match at all the
            // result is empty.
            result = if (tempresult != null) {
                result + tempresult.getJSONArray("titles").toString()
            } else {
                result
            }
        }

        // Turns concatenated arrays into a comma list. Example: ["A","B"]["C"] becomes
        // ["A","B,C"], then A","B,C, and finally A,B,C. Removing every backslash also drops JSON
        // escapes such as \/.
        val filteredResult = result
            .replace("\\","")
            .replace("\"][\"",",")
            .replace("[\"","")
            .replace("\"]","")
            .replace("\",\"",",")

        return filteredResult
    }

    /**
     * Stores the titles under "push_titles"; a non-empty registration id is then re-registered off
     * the main thread.
     */
    fun registerPushNotificationTitles() {
        ReaderPreferenceUtilities.putString("push_titles", getPushNotificationTitles())

        val registrationId = CloudMessagingUtilities.getRegistrationId()

        if (!TextUtils.isEmpty(registrationId)) {
            lifecycleScope.launch {
                this@ModulesPagesContainer.registerPushCoroutine(registrationId!!)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        // selectPageWith stores the position before selecting the tab, so this listener then skips
        // its own jump.
        if (tab.position != selectedTabPosition) {
            selectedTabPosition = tab.position
            viewPager.setCurrentItem(tab.position, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as InfoButtonListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both layouts must contain every view id looked up in onViewCreated.
        return if (ContextHolder.instance.appResources.getBoolean(R.bool.use_alternative_modules_layout)) {
            inflater.inflate(R.layout.modules_pages_container_alternative, container, false)
        } else {
            inflater.inflate(R.layout.modules_pages_container, container, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabSelectPending = false
        // Pairs with the register call in onStart.
        connectivityManager.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Kept in the companion so the next instance or rebuild reopens this page; the catch
        // covers a pager that was never bound and falls back to the first tab.
        selectedTabPosition = try {
            viewPager.currentItem
        } catch (e: Exception) {
            Logging.debug(this, "Unknown tab selected")
            0
        }
        // Closes an open region popup so it does not outlive the paused screen.
        regionPickerView?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        val time = System.currentTimeMillis()

        viewPager.requestFocus()

        // Reload the kiosk when it was last loaded more than five minutes ago
        if (time - lastResumeTime > 300000) {
            Logging.debug(this, "** ModulesPagesContainer onResume : reload kiosk")
            // Posted to the main dispatcher, so the rebuild runs after onResume returns rather
            // than inside it.
            lifecycleScope.launch(Dispatchers.Main) {
                pagesAdapter = null
                viewPager.adapter = null
                openTabs(
                    tabbarItemConfiguration = tabbarConfiguration as TabbarItemConfiguration,
                    selectedRegion = selectedRegion
                )
            }
        } else {
            Logging.debug(this, "** ModulesPagesContainer onResume : did not reload kiosk - recently updated")
        }

        selectedTitle = (activity as BaseKtActivity).launchParameters["title"]
        if (selectedTitle != null) {
            // An empty title skips the region lookup but still handles "goto" and clears both
            // parameters.
            if (selectedTitle!!.isNotEmpty()) {
                (tabbarConfiguration as TabbarItemConfiguration).region?.forEach { region ->
                    region.listOfTitles?.let { titles ->
                        for (title in titles) {
                            // The break ends only the title loop and forEach moves on to the next
                            // region, so each region listing the title queues its own rebuild. The
                            // queued rebuilds read the selectedRegion field when they run, so the
                            // last matching region wins.
                            if (title == selectedTitle) {
                                selectedRegion = region
                                val regionId = region.id
                                val tab = (tabbarConfiguration as TabbarItemConfiguration).tabbarId
                                if (regionId != null && tab != null) {
                                    UserConfig.setSelectedRegionId(regionId, tab.toString())
                                }
                                lifecycleScope.launch(Dispatchers.Main) {
                                    pagesAdapter = null
                                    viewPager.adapter = null
                                    openTabs(
                                        tabbarItemConfiguration = tabbarConfiguration as TabbarItemConfiguration,
                                        selectedRegion = selectedRegion
                                    )
                                }
                                break
                            }
                        }
                    }
                }
            }

            gotoTarget = (activity as BaseKtActivity).launchParameters["goto"]
            if (!gotoTarget.isNullOrEmpty()) {
                // "archive" is the only goto target handled; other values are dropped with the
                // parameters.
                if (gotoTarget == "archive") {
                    selectPageWith("VLModuleArchive")
                }
            }

            // A search link's "query" is left for the search module (below).
            (activity as BaseKtActivity).launchParameters -= listOf("title", "goto")
            (activity as BaseKtActivity).intent = Intent()
            selectedTitle = null
        }

        // A search link ("query") shows the page of the search module, which takes the query
        // from the launch parameters when it loads.
        if ((activity as BaseKtActivity).launchParameters.containsKey("query")) {
            // Before this call, selectedTabPosition holds the stored position; selectPageWith
            // updates it when a search page exists.
            selectPageWith("VLModuleSearch")
            // Before the pager's first layout only a jump moves it (a smooth scroll stops there).
            viewPager.setCurrentItem(selectedTabPosition, false)
        }
    }

    /**
     * Selects the tab of the first page that has a module whose type contains [type], using the
     * same filtered order as the pager. The break ends only the module loop, so a later page with
     * such a module overrides an earlier one.
     */
    private fun selectPageWith(type: String) {
        val pages = filterPages((tabbarConfiguration as TabbarItemConfiguration))
        pages.forEach { item ->
            item.modules?.let { modules ->
                for (module in modules) {
                    if (module.type?.contains(type) == true) {
                        // indexOf finds the page by equality in the same filtered list. Example:
                        // [Front, Archive, Search] with "VLModuleArchive" gives 1.
                        selectedTabPosition = pages.indexOf(item)
                        val tabToSelect = tabLayout.getTabAt(selectedTabPosition)
                        // This triggers onTabSelected with the position already stored.
                        tabLayout.selectTab(tabToSelect)
                        break
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts connectivity updates that feed onlineState, which onViewCreated observes.
        connectivityManager.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabbarConfiguration = arguments?.getSerializable(TABBAR_CONFIGURATION)

        // Tied to the view's lifecycle, so updates stop when the view is destroyed.
        connectivityManager.onlineState.observe(
            viewLifecycleOwner,
            { isAppOnline ->
                isOnline = isAppOnline
            }
        )

        // The tabs do not exist until the mediator attaches below, so the first openTabs must not
        // try to select one.
        tabSelectPending = true

        if (tabbarConfiguration != null) {
            infoButton = view.findViewById(R.id.kiosk_info_button)
            viewPager = view.findViewById(R.id.modules_view_pager)
            tabLayout = view.findViewById(R.id.module_pages_tab_layout)

            // With swiping off, pages change only through tab selections and code.
            viewPager.isUserInputEnabled = false

            val tabbarItemConfiguration = tabbarConfiguration as TabbarItemConfiguration

            setInfoButtonImage(tabbarItemConfiguration)
            // Must run before openTabs, which builds the adapter from selectedRegion.
            selectRegion(tabbarItemConfiguration, view)

            openTabs(tabbarItemConfiguration = tabbarItemConfiguration, selectedRegion = selectedRegion)

            // Recomputed with the same filter so the mediator's positions match the adapter's.
            val pages = filterPages(tabbarItemConfiguration)

            // newInstance resets this flag, so a container made through it starts on the first
            // tab. Instances created any other way keep the shared position.
            if (isFirstLoad) {
                selectedTabPosition = 0
                isFirstLoad = false
            }

            if (selectedTabPosition != 0) {
                viewPager.setCurrentItem(selectedTabPosition, false)
            }

            // The tab title comes from DefaultModuleUtil for the first module's type and the page
            // title; a null result leaves the tab text unset. Any exception, such as null or empty
            // modules, falls back to pageBarTitle.
            val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                try {
                    val util = DefaultModuleUtil(getAppResources())
                    val moduleId = pages[position].modules!![0].type
                    val title = pages[position].pageBarTitle

                    util.getDefaultTitle(moduleId, title)?.let {
                        tab.text = it
                    }
                } catch (e: Exception) {
                    tab.text = pages[position].pageBarTitle
                }
            }

            tabLayoutMediator.attach()

            infoButton.setOnClickListener {
                listener?.onInfoButtonClick()
            }
        }
        // Added after attach, so selections made while the mediator fills the tabs don't reach
        // onTabSelected.
        tabLayout.addOnTabSelectedListener(this)
    }

    companion object {
        /**
         * Shared by all instances and kept across fragment recreation for the life of the process.
         */
        private var selectedTabPosition: Int = 0
        private var isFirstLoad = true

        const val TABBAR_CONFIGURATION = "configuration.key"

        /**
         * Resets the first-load flag so the new container opens on its first tab.
         */
        fun newInstance(tabbarConfiguration: TabbarItemConfiguration): ModulesPagesContainer {
            setFirstLoad(true)

            val fragment = ModulesPagesContainer()
            fragment.arguments = bundleOf(
                TABBAR_CONFIGURATION to tabbarConfiguration
            )
            return fragment
        }

        fun setFirstLoad(isFirstLoad: Boolean) {
            Companion.isFirstLoad = isFirstLoad
        }
    }
}
