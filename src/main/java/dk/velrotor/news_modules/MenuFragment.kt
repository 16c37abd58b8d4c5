/*
 * Lists the tab bar items after the first UniverseActivity.getTabbarItemCount() entries as a menu
 * and opens the one that is tapped. onCreateView reads the TabbarConfiguration from the arguments,
 * filters it and gives the rows to a MenuAdapter. Row clicks return through onItemClick, which may
 * remember the item in the companion before showTabbarItem asks a TabbarController to display it.
 * When the controller reports that login is needed, a dialog refreshes the loginbuy row and starts
 * authentication.
 */
package dk.velrotor.news_modules

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.types.TabbarItemType
import com.velrotor.reader.base.utils.User
import dagger.hilt.android.AndroidEntryPoint
import dk.velrotor.news_modules.tabbar.TabbarController
import java.io.Serializable
import javax.inject.Inject

@AndroidEntryPoint
class MenuFragment : HiltModuleFragment(), MenuAdapter.OnMenuItemClickListener, TabbarController.Interaction {

    @Inject
    lateinit var tabbarItemFactory: TabBarItemFactory

    @Inject
    lateinit var appResources: AppResources

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    private var configuration: Serializable? = null
    private lateinit var adapter: MenuAdapter
    private var deeplinkMap = emptyMap<String, String>()

    companion object MenuFragmentCompanion {

        // This lives in the companion object, so it is shared by every MenuFragment and outlives
        // any single instance. onResume reopens whatever is stored here.
        var selectedItem: TabbarItemConfiguration? = null

        fun newInstance(
            configuration: TabbarConfiguration,
            map: Map<String, String>
        ): MenuFragment {
            val fragment = MenuFragment()

            val args = bundleOf(
                "configuration.key" to configuration,
            )

            fragment.arguments = args
            // deeplinkMap is set on the instance, not in the arguments bundle, so a fragment the
            // system recreates from its arguments starts with the empty map.
            fragment.deeplinkMap = map

            return fragment
        }
    }

    private fun filterVisibleItems(tabbarConfiguration: TabbarConfiguration): List<TabbarItemConfiguration> {
        // For example, with eight configured items and a tab bar count of five, only the last
        // three are checked, and those with show_in_menu set are kept in their order.
        val items = tabbarConfiguration.tabbarItems.drop(UniverseActivity.getTabbarItemCount())
        val result = arrayListOf<TabbarItemConfiguration>()
        for (item in items) {
            if (item.show_in_menu) {
                result.add(item)
            }
        }
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.menuFragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.menuList)
        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.title = Application.getAppResources().getString(StringIds.menuTitle)
        recyclerView?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        (arguments?.getSerializable("configuration.key")).also { configuration = it }

        // configuration stays null when the arguments lack the key, and then no adapter is created
        // or attached.
        configuration?.let {
            val tabbarConfiguration = it as TabbarConfiguration
            adapter = MenuAdapter(this, appResources)

            recyclerView?.adapter = adapter

            recyclerView?.layoutManager = LinearLayoutManager(context)

            adapter.submitList(filterVisibleItems(tabbarConfiguration))
        }

        return view
    }

    override fun onResume() {
        // Runs before super.onResume and shows the last remembered menu item again each time the
        // fragment resumes.
        selectedItem?.let {
            showTabbarItem(it)
        }
        super.onResume()
    }

    override fun onItemClick(position: Int, item: TabbarItemConfiguration) {
        // Only items for which isNotWebOrAppSwitch is true, other than debug and loginbuy, are
        // remembered for onResume. Every clicked item is still shown at once below.
        if (TabbarItemType.isNotWebOrAppSwitch(item.type)) {
            if (item.type != "debug" && item.type != "loginbuy") {
                selectedItem = item
            }
        } else {
            selectedItem == item
        }

        showTabbarItem(item)
    }

    private fun showTabbarItem(item: TabbarItemConfiguration) {
        // Nothing is displayed when configuration is null or the fragment no longer has a context.
        val tabBarItem = tabbarItemFactory.create(item.type)

        configuration?.let {
            val tabbarConfiguration = it as TabbarConfiguration

            context?.let {
                TabbarController(this).showTabbarItem(
                    tabBarItem,
                    item,
                    0,
                    tabbarConfiguration,
                    parentFragmentManager,
                    requireContext(),
                    deeplinkMap
                )
            }
        }
    }

    override fun onLoginRequired() {
        context?.let {
            showLoginDialog(it)
        }
    }

    private fun showLoginDialog(context: Context) {
        val builder = MaterialAlertDialogBuilder(context, StyleIds.dialogTheme)
        // Puts the current user name above the localized login text, with a blank line between
        // them.
        val message = "${User.getUserName()} \n\n${appResources.getString(StringIds.loginMessage)}"
        builder
            .setTitle(appResources.getString(StringIds.login))
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(
                appResources.getString(StringIds.login),
            ) { dialog, _ ->
                val tabbarConfiguration = configuration as TabbarConfiguration
                // The menu shows the filtered items, so the loginbuy row is found among those.
                val loginBuyRow = filterVisibleItems(tabbarConfiguration).indexOfFirst { tabbarItem ->
                    tabbarItem.type.equals("loginbuy", true)
                }
                // indexOfFirst gives -1 when no visible row is loginbuy, so only a real row is
                // rebound. Rebinding it re-evaluates its login or logout label.
                if (loginBuyRow >= 0) {
                    adapter.notifyItemChanged(loginBuyRow)
                }

                // Authentication needs the host activity, so it is skipped if the fragment is
                // detached. The dialog is cancelled either way.
                activity?.let {
                    authenticateManager.authenticate(it)
                }

                dialog.cancel()
            }
            .setNegativeButton(
                appResources.getString(StringIds.cancel),
                CancelClickListener
            )

        val alertDialog = builder.create()
        alertDialog.show()

    }

    /**
     * This single stateless instance handles the negative button and only cancels the dialog.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.cancel()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
