package dk.velrotor.my_downloads

import android.view.MenuItem

/**
 * Listener for menu actions and for clearing selections in selection mode.
 */
interface MyDownloadsActionListener {
    /** Called when the user has selected a menu item */
    fun onMenuItemSelected(item: MenuItem)

    /** Called to clear the current selections */
    fun onSelectionCleared()
}
