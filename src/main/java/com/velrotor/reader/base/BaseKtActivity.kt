package com.velrotor.reader.base

import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.AlertDialogHelper
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * Base of the app's Kotlin activities: injected through the activity component before
 * super.onCreate, lifecycle-aware for Rx (RxAppCompatActivity), and the dialog host for the view
 * models and helpers of its screens.
 */
abstract class BaseKtActivity : Hilt_BaseKtActivity(), DialogHelper {

    private val dialogHelper by lazy { AlertDialogHelper(this) }

    override suspend fun showInfoDialog(title: Int, message: Int) = dialogHelper.showInfoDialog(title, message)

    override suspend fun showActionDialog(title: Int, message: Int, actionOne: Int, actionTwo: Int): ActionDialogResponse =
        dialogHelper.showActionDialog(title, message, actionOne, actionTwo)

    override suspend fun showActionThreeDialog(
        title: Int, message: Int, positive: Int, neutral: Int, negative: Int
    ): ActionThreeDialogResponse = dialogHelper.showActionThreeDialog(title, message, positive, neutral, negative)
}
