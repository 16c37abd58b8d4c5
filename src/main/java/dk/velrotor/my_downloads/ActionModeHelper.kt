/*
 * Wraps one contextual action mode. start opens it and keeps the returned mode; finish and
 * updateTitle act on it while it lives. The callback clears the reference when the mode ends, so
 * both become no-ops afterwards.
 */
package dk.velrotor.my_downloads

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes

/**
 * The contextual action bar of a selection: shows [menuRes] with a title and subtitle, hands a
 * chosen item to the [MyDownloadsActionListener] and tells it when the mode ends (the selection
 * is cleared).
 */
class ActionModeHelper {

    private var actionMode: ActionMode? = null

    fun start(view: View, @MenuRes menuRes: Int, title: String, subtitle: String, listener: MyDownloadsActionListener) {
        actionMode = view.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(menuRes, menu)
                mode.title = title
                mode.subtitle = subtitle
                return true
            }

            // Returning false tells the framework the menu was not changed.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                listener.onMenuItemSelected(item)
                // The item counts as handled, but the mode stays open until the listener or a
                // caller ends it.
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
                listener.onSelectionCleared()
            }
        })
    }

    fun finish() {
        // Ending the mode runs onDestroyActionMode, which also calls onSelectionCleared.
        actionMode?.finish()
    }

    fun updateTitle(title: String) {
        actionMode?.title = title
    }
}
