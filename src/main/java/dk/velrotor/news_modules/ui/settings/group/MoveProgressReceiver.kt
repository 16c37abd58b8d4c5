/*
 * Updates a horizontal progress dialog from file-moved broadcasts. It copies the moved and total
 * counts from long extras into the dialog's progress and maximum while the dialog is still
 * showing.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MoveProgressReceiver(private val dialog: ProgressDialog) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("com.velrotor.reader.file.moved.action"))  {
            // Missing extras read as 0.
            val fileMoved = intent.getLongExtra("com.velrotor.reader.moved_files", 0).toInt()
            val totalFiles = intent.getLongExtra("com.velrotor.reader.total_files", 0).toInt()
            if (dialog.isShowing) {
                dialog.max = totalFiles
                dialog.progress = fileMoved
            }
        }
    }
}
