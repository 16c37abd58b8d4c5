/*
 * Each DialogHelper call builds an AlertDialog through the shared show helper, which suspends the
 * caller until a button or a dismissal resumes it with the matching answer. show switches to the
 * main thread, so callers may suspend from any dispatcher. Cancelling the caller closes the open
 * dialog.
 */
package com.velrotor.reader.mvvm.core

import android.content.Context
import android.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * [DialogHelper] with alert dialogs on [context] (an activity), for a screen to delegate to.
 * Buttons map to the answers in order (first button: ActionOne / ActionPositive); dismissing
 * answers CancelAction.
 */
class AlertDialogHelper(private val context: Context) : DialogHelper {

    override suspend fun showInfoDialog(title: Int, message: Int) {
        // The info dialog's cancelled value is also Unit, so dismissing and pressing OK both just
        // return.
        show(title, message, Unit) { answer ->
            setPositiveButton(android.R.string.ok) { _, _ -> answer(Unit) }
        }
    }

    override suspend fun showActionDialog(title: Int, message: Int, actionOne: Int, actionTwo: Int): ActionDialogResponse =
        show<ActionDialogResponse>(title, message, ActionDialogResponse.CancelAction) { answer ->
            setPositiveButton(actionOne) { _, _ -> answer(ActionDialogResponse.ActionOne) }
            setNegativeButton(actionTwo) { _, _ -> answer(ActionDialogResponse.ActionTwo) }
        }

    override suspend fun showActionThreeDialog(
        title: Int,
        message: Int,
        positive: Int,
        neutral: Int,
        negative: Int
    ): ActionThreeDialogResponse =
        show<ActionThreeDialogResponse>(title, message, ActionThreeDialogResponse.CancelAction) { answer ->
            setPositiveButton(positive) { _, _ -> answer(ActionThreeDialogResponse.ActionPositive) }
            setNeutralButton(neutral) { _, _ -> answer(ActionThreeDialogResponse.ActionNeutral) }
            setNegativeButton(negative) { _, _ -> answer(ActionThreeDialogResponse.ActionNegative) }
        }

    /**
     * buttons is a builder extension that wires each button to answer; cancelled is what a
     * dismissal returns.
     */
    private suspend fun <T> show(
        title: Int,
        message: Int,
        cancelled: T,
        buttons: AlertDialog.Builder.(answer: (T) -> Unit) -> Unit
    ): T = withContext(Dispatchers.Main) {
        // A button click also dismisses the dialog, and its dismiss listener then answers
        // cancelled. After the first resume isActive is false, so only the button's answer counts
        // and the continuation is never resumed twice.
        suspendCancellableCoroutine { continuation ->
            val answer: (T) -> Unit = { if (continuation.isActive) continuation.resume(it) }
            val dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .apply { buttons(answer) }
                .setOnDismissListener { answer(cancelled) }
                .show()
            // Dismissing from here fires the dismiss listener, which finds the continuation no
            // longer active and does nothing.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }
}
