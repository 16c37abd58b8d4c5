/*
 * Base class for the app's Kotlin activities. It answers the DialogHelper calls by handing them to
 * one AlertDialogHelper bound to this activity. It opens deep links in two ways. navigateTo
 * restarts the main screen on a tab and its parameters. openCatalog picks one issue from a list
 * and passes it to the injected OpenCatalogHelper. launchParameters is shared state between a deep
 * link and the tab that consumes it.
 */
package com.velrotor.reader.base

import com.velrotor.reader.ReaderNavigator
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.AlertDialogHelper
import com.velrotor.reader.mvvm.core.DialogHelper
import javax.inject.Inject

/**
 * Base of the app's Kotlin activities: injected through the activity component before
 * super.onCreate, lifecycle-aware for Rx (RxAppCompatActivity), the dialog host for the view
 * models and helpers of its screens, and the target of deep links.
 */
abstract class BaseKtActivity : Hilt_BaseKtActivity(), DialogHelper {

    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    /** What a deep link hands the tab it shows (e.g. title, goto); the tab clears it once used. */
    var launchParameters: Map<String, String> = emptyMap()

    /**
     * Built on the first dialog request, so an activity that never shows a dialog never creates
     * the helper.
     */
    private val dialogHelper by lazy { AlertDialogHelper(this) }

    override suspend fun showInfoDialog(title: Int, message: Int) = dialogHelper.showInfoDialog(title, message)

    override suspend fun showActionDialog(title: Int, message: Int, actionOne: Int, actionTwo: Int): ActionDialogResponse =
        dialogHelper.showActionDialog(title, message, actionOne, actionTwo)

    override suspend fun showActionThreeDialog(
        title: Int, message: Int, positive: Int, neutral: Int, negative: Int
    ): ActionThreeDialogResponse = dialogHelper.showActionThreeDialog(title, message, positive, neutral, negative)

    /** Shows the tab of configuration type [type] with [params]; the main screen shows it. */
    open fun navigateTo(type: String, params: Map<String, String>) {
        // The tab is not switched in place: a main-screen intent carrying the type and params is
        // started.
        startActivity(ReaderNavigator.mainScreen(this, type, params))
    }

    /**
     * Opens the issue a deep link names among [items]: by [catalog] number when given, else the
     * issue of [date] (yyyy-MM-dd), else the newest; through the usual access check and download.
     * False when there is no such issue.
     */
    suspend fun openCatalog(items: List<ProvisionalItem>, date: String, catalog: Int, articleRef: String?, page: Int): Boolean {
        // Catalog wins over date. With catalog 42, the date is ignored even if well formed. With
        // catalog -1 and a well-formed date, the first item with that exact publicationDate is
        // picked.
        val item = when {
            catalog != -1 -> items.firstOrNull { it.catalog == catalog }
            // matches() needs the whole string to fit the pattern, so an empty or partial date
            // falls through to the first item.
            DATE.matches(date) -> items.firstOrNull { it.publicationDate == date }
            else -> items.firstOrNull()
        } ?: return false
        // The page given by the link becomes the spread opened first, and articleRef may be null.
        openCatalogHelper.openProvisionalOrDownload(item, this, spreadToOpenOnStart = page, articleRefID = articleRef)
        return true
    }

    private companion object {
        /**
         * Checks only the shape (four, two and two digits), not whether the date exists in the
         * calendar.
         */
        val DATE = Regex("""\d{4}-\d{2}-\d{2}""")
    }
}
