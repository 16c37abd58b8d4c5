/*
 * Gives view models a suspend API for asking the user, with answers returned as response values.
 * All texts are passed as string resource ids.
 */
package com.velrotor.reader.mvvm.core

import androidx.annotation.StringRes

/**
 * Shows dialogs for code that has no window of its own (view models, modules, helpers); the
 * screen that hosts it implements it. Each call returns once the user has answered or dismissed
 * the dialog.
 */
interface DialogHelper {

    /**
     * Returns only after the user closes the info dialog; it carries no answer.
     */
    suspend fun showInfoDialog(@StringRes title: Int, @StringRes message: Int)

    suspend fun showActionDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes actionOne: Int,
        @StringRes actionTwo: Int
    ): ActionDialogResponse

    suspend fun showActionThreeDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positive: Int,
        @StringRes neutral: Int,
        @StringRes negative: Int
    ): ActionThreeDialogResponse
}
