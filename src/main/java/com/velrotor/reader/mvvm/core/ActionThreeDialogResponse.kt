/*
 * A sealed set of outcomes a three-button dialog can report: positive, negative, neutral or
 * cancelled.
 */
package com.velrotor.reader.mvvm.core

sealed class ActionThreeDialogResponse {
    object ActionPositive : ActionThreeDialogResponse()
    object ActionNegative : ActionThreeDialogResponse()
    object ActionNeutral : ActionThreeDialogResponse()
    object CancelAction : ActionThreeDialogResponse()
}
