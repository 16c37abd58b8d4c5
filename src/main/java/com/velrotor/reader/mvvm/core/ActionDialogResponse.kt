/*
 * Lets a caller branch on the user's choice with an exhaustive when over three objects.
 */
package com.velrotor.reader.mvvm.core

/**
 * Outcome of a dialog with two actions, plus dismissal without choosing either.
 */
sealed class ActionDialogResponse {
    object ActionOne : ActionDialogResponse()
    object ActionTwo : ActionDialogResponse()
    object CancelAction : ActionDialogResponse()
}
