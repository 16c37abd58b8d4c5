/*
 * Shared negative-button handler that closes the dialog it is attached to by cancelling it,
 * whichever button was pressed.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
