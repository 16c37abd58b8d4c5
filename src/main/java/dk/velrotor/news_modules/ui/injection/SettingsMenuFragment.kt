/*
 * Hosts the settings area: a toolbar with the settings title, with the settings preference list
 * placed into settings_container through the parent fragment manager. When the Factory's deep link
 * map asks for it, the version preference screen is pushed on top of that list once, with the
 * toolbar hidden. While the view exists, a back press callback asks a UniverseActivity host to
 * resume its planned tab bar item.
 */
package dk.velrotor.news_modules.ui.injection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar

import com.velrotor.reader.base.authenticate.AuthenticateManager

import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.ui.VersionPreferenceFragment

import javax.inject.Inject

class SettingsMenuFragment : InjectableFragment() {

    /**
     * This is passed to SettingsFragment.create every time the view is created, so it must be set
     * by then.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    private var showKonamiMenu = false

    fun setShowKonamiMenu(showKonamiMenu: Boolean) {
        this.showKonamiMenu = showKonamiMenu
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_settings_menu, container, false)

        view.findViewById<Toolbar>(ViewIds.settings_toolbar_menu).apply {
            title = this@SettingsMenuFragment.resources.getString(StringIds.settings_title)
        }

        parentFragmentManager
            .beginTransaction().apply {
                // The settings list is always placed first, so the version screen below is put on
                // top of it. Replace, so a view created again does not stack a second list.
                replace(ViewIds.settings_container, SettingsFragment.create(authenticateManager))
            }.commit()

        if (showKonamiMenu) {
            // The flag is reset before the push, so a view created again shows only the settings
            // list.
            showKonamiMenu = false
            view.findViewById<Toolbar>(ViewIds.settings_toolbar_menu).visibility = View.GONE
            parentFragmentManager
                .beginTransaction().apply {
                    replace(ViewIds.settings_container, VersionPreferenceFragment())
                    // Because the replace is on the back stack, popping it brings the settings
                    // list back.
                    addToBackStack(null)
                }.commit()
        }

        if (activity != null) {
            // The callback is tied to this view's lifecycle, so it is removed with the view and
            // back works as before once Settings is left.
            activity?.onBackPressedDispatcher?.let { backPressDispatcher ->
                backPressDispatcher.addCallback(
                    viewLifecycleOwner,
                    object : OnBackPressedCallback(true) {
                        // The callback is created enabled and never disabled here, so it takes
                        // each back press while the view exists. With a host that is not a
                        // UniverseActivity, the press does nothing.
                        override fun handleOnBackPressed() {
                            if (this@SettingsMenuFragment.activity is UniverseActivity) {
                                (this@SettingsMenuFragment.activity as UniverseActivity?)?.resumePlannedTabBarItem()
                            }
                        }
                    }
                )
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun create(deeplinkMap: Map<String, String>) =
            SettingsMenuFragment().apply {
                // String?.toBoolean is true only for a non-null value equal to "true" ignoring
                // case. So "TRUE" shows the version screen, while a missing key or "yes" does not.
                setShowKonamiMenu(deeplinkMap["show_konami_menu"].toBoolean())
            }
    }
}
