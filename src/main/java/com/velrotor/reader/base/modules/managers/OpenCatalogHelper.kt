package com.velrotor.reader.base.modules.managers

import android.content.Intent
import android.widget.Toast
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.DialogHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Controls opening or downloading of a catalog from a given ID
 *
 */
class OpenCatalogHelper(
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val appPrefs: AppPrefs,
    private val contentApi: ContentApi,
    private val authenticateManager: AuthenticateManager
) {

    companion object {
        private const val articleActivityKey = "startArticleActivity"

        fun getArticleActivityKey() = articleActivityKey
    }

    /**
     * Both dependencies are created on first use only, so building this helper does not touch the
     * database or the download manager.
     */
    private val databaseHelperLazy = lazy { DatabaseHelper.getInstance() }
    private val downloadManagerLazy = lazy { DownloadManager() }
    private val databaseHelper by databaseHelperLazy
    private val downloadManager by downloadManagerLazy

    private var dialogHelper: DialogHelper? = null


    suspend fun openCatalogInSpread(
        catalog: Catalog,
        provisionalItem: ProvisionalItem? = null,
        spreadToOpenOnStart: Int = 0,
        searchResultSet: SearchResultSet? = null
    ) =
        withContext(Dispatchers.IO) {
            // Re-reads the catalog from the database, so the passed `catalog` only supplies the
            // customer and ID. If no row is stored, a null catalog extra is put into the intent.
            val currentCatalog =
                databaseHelper.getCatalog(catalog.customer, catalog.catalogId)
            val bundle = Intent()
            bundle.putExtra("com.velrotor.reader.catalog", currentCatalog)

            provisionalItem?.let {
                bundle.putExtra("com.velrotor.reader.provisional", it)
            }
            // Zero means "no spread requested", so the extra is added only for positive indexes,
            // for example 3 but not 0.
            if (spreadToOpenOnStart > 0) {
                bundle.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", spreadToOpenOnStart)
            }
            searchResultSet?.let {
                bundle.putExtra("com.velrotor.reader.search_result_set", it)
            }
            navigator.openCatalog(bundle)
        }

    /**
     * Opens the customer catalog otherwise starts downloading
     *
     * @param customer Customer name
     * @param catalog Catalog id
     */
    suspend fun openCustomerCatalogOrDownload(
        customer: String,
        catalog: Int,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null
    ) {
        // Failures from the API call are swallowed with no dialog or log. An empty
        // `provisionalItems` list (unknown catalog) opens nothing.
        runCatching { contentApi.getProvisional(customer, catalog) }
            .onSuccess { catalogResponse ->
                val firstProvisionalItem = catalogResponse.provisionalItems.firstOrNull() ?: return@onSuccess

                openProvisionalOrDownload(
                    firstProvisionalItem,
                    dialogHelper,
                    page,
                    articleRefID,
                    searchResultSet
                )
            }
    }

    /**
     * Opens the catalog represented by the provided ProvisionalItem if available and ready,
     * or handles download/replace scenarios if needed.
     *
     * This [suspend] function runs on a background dispatcher and must be called from a coroutine.
     *
     * @param provisionalItem The ProvisionalItem containing catalog metadata (customer, catalog ID, etc.)
     * @param dialogHelper Optional helper to display warning/status dialogs to the user during network or update checks
     * @param spreadToOpenOnStart Optional spread index to open upon start
     * @param articleRefID Optional article reference ID to open a specific article inside the catalog
     * @param searchResultSet Optional search result set to pass for catalog navigation
     */
    suspend fun openProvisionalOrDownload(
        provisionalItem: ProvisionalItem,
        dialogHelper: DialogHelper?,
        spreadToOpenOnStart: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null
    ) = withContext(Dispatchers.IO) {
        // The helper is stored for the dialog methods below and cleared again at the end; it is
        // written on Main so the field only changes on one thread.
        setDialogHelperAsync(dialogHelper)

        val catalog = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)

        // Branch order matters: a ready catalog opens before any replace offer, and the replace
        // offer comes before the in-progress check, so only the first matching case runs for one
        // call.
        when {
            catalog?.isReady == true -> {
                // The `!!` cannot fail here because `isReady == true` already implies a non-null
                // catalog.
                handleCatalogIsReady(catalog!!, provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            }

            provisionalItem.canThisReplaceAnExistingCatalog -> {
                showReplaceDialog(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            }

            // An existing catalog whose download is pending or running is opened at once instead of
            // being downloaded again.
            catalog != null && isDownloadInProgress(provisionalItem) -> {
                if (articleRefID.isNullOrBlank()) {
                    startCatalogActivity(catalog, provisionalItem, spreadToOpenOnStart, searchResultSet)
                } else if (articleRefID == articleActivityKey) {
                    openCatalogWithoutArticle(catalog)
                } else {
                    openCatalogWithArticle(catalog, articleRefID)
                }
            }

            else -> {
                handleNetworkState(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            }
        }

        // Not reached if a branch throws, so the stored helper can outlive this call in that case.
        setDialogHelperAsync(null)
    }

    /**
     * Opens the stored catalog of the given item or starts its download.
     *
     * @param provisionalItem the item data
     * @param spreadToOpenOnStart Optional spread index to open upon start
     * @param articleRefID Optional article reference ID to open a specific article inside the catalog
     * @param searchResultSet search result set
     */
    private suspend fun resolveCatalogItem(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?

    ) {
        val catalog = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)
        when {
            catalog != null -> {
                // `needsRedownload` is true when download info exists, the status is not 200 and a
                // download is allowed. In that case the stored copy is deleted and downloaded
                // again. Otherwise the catalog is only opened.
                if (needsRedownload(provisionalItem)) {
                    // Despite its name, this call deletes the stored catalog before the fresh
                    // download starts.
                    showNotDownloadedWarning(catalog)
                    startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
                } else {
                    openCatalogInSpread(catalog, provisionalItem = provisionalItem, searchResultSet = searchResultSet)
                }
            }
            else -> {
                startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            }
        }
    }

    /**
     * Displays a dialog prompting the user for confirmation before downloading content on a mobile network.
     *
     * @param provisionalItem The item to be downloaded
     * @param spreadToOpenOnStart The spread index to open upon start
     * @param articleRefID Optional article reference ID to open a specific article inside the catalog
     */
    private suspend fun showDownloadOnMobileNetworkDialog(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        // With no dialog helper set, nothing is shown and no download starts.
        dialogHelper?.let { dialogHelper ->
            val response =
                dialogHelper.showActionThreeDialog(
                    R.string.mobile_download_dialog_title,
                    R.string.mobile_download_dialog_message,
                    R.string.mobile_download_dialog_positive,
                    R.string.mobile_download_dialog_neutral,
                    R.string.mobile_download_dialog_negative
                )
            when (response) {
                ActionThreeDialogResponse.ActionPositive -> {
                    // The dialog result arrives on the caller's context, and the download work is
                    // moved back to IO.
                    withContext(Dispatchers.IO) {
                        startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
                    }
                }

                ActionThreeDialogResponse.ActionNeutral -> {
                    // The neutral answer stores "always download on mobile", so later calls skip
                    // this dialog through `handleDownloadPolicy`.
                    appPrefs.setAlwaysDownloadOnMobile(true)
                    withContext(Dispatchers.IO) {
                        startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
                    }
                }

                else -> {
                    /* no implementation */
                }
            }
        }
    }

    /**
     * Displays a dialog informing the user that connectivity is currently available
     * but downloading on mobile network is not permitted.
     */
    private suspend fun showDownloadOnMobileNetworkNotAllowed() {
        dialogHelper?.showInfoDialog(
            R.string.network_unavailable,
            R.string.mobile_download_not_allowed
        )
    }

    /**
     * Shows dialog informing user about the newer catalog version existing and opens given catalog
     *
     * @param catalog Catalog to open anyway
     */
    private suspend fun showNewVersionAvailableDialog(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null
    ) {
        dialogHelper?.let { dialogHelper ->
            val response =
                dialogHelper.showActionDialog(
                    R.string.new_version_dialog_title,
                    R.string.new_version_dialog_message,
                    R.string.new_version_dialog_action_one,
                    R.string.new_version_dialog_action_two
                )
            when (response) {
                ActionDialogResponse.ActionOne -> {
                    // Choosing the new version drops the badge, deletes the stored copy and
                    // downloads the new one.
                    provisionalItem.showNewBadge = false
                    showNotDownloadedWarning(catalog)
                    startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
                }

                // Cancelling the dialog is treated the same as keeping the current version and
                // opening it.
                ActionDialogResponse.ActionTwo,
                ActionDialogResponse.CancelAction -> {
                    if (articleRefID.isNullOrBlank()) {
                        startCatalogActivity(catalog, provisionalItem, spreadToOpenOnStart, searchResultSet)
                    } else {
                        // Unlike the other paths, the `articleActivityKey` marker is not
                        // special-cased here, so it is passed on as an article reference.
                        openCatalogWithArticle(catalog, articleRefID)
                    }
                }

                else -> {
                    /* no implementation */
                }
            }
        }
    }

    /**
     * Shows dialog informing user that no connectivity is available
     */
    private suspend fun showNoNetworkAvailable() {
        // The dialog is shown on Main, while the other dialog methods rely on `DialogHelper` for
        // thread handling.
        withContext(Dispatchers.Main) {
            dialogHelper?.showInfoDialog(
                R.string.no_network_title,
                R.string.network_unavailable
            )
        }
    }

    /**
     * Shows dialog asking user which catalog is prioritized
     * keep the replaced one or do replacement
     *
     * @param provisionalItem The new catalog data
     * @param spreadToOpenOnStart Spread index of the catalog to open after loading
     * @param articleRefID open the catalog with the article
     * @param searchResultSet search result set
     */
    private suspend fun showReplaceDialog(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        dialogHelper?.run {
            val response =
                showActionDialog(
                    R.string.new_version_dialog_title,
                    R.string.new_version_dialog_message,
                    R.string.new_version_dialog_action_one,
                    R.string.new_version_dialog_action_two
                )
            when (response) {
                ActionDialogResponse.ActionOne -> {
                    startReplaceProcess(provisionalItem)
                }

                ActionDialogResponse.ActionTwo,
                ActionDialogResponse.CancelAction -> {
                    // Keeping the old edition opens the first catalog in `replaceList` that is
                    // stored locally. If none is stored, nothing opens.
                    openReplacedCatalog(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
                }

                else -> {
                    /* no implementation */
                }
            }
        }
    }

    /**
     * Start downloading given item with default settings
     *
     * @param provisionalItem Item to start download
     * @param spreadToOpenOnStart Spread index of the catalog to open after download is complete
     * @param searchResultSet search result set
     */
    private suspend fun startDownload(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        try {
            authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)

            // The catalog is opened right after the download starts, without waiting for it to
            // finish. The database row is looked up again because the download may have just
            // created it.
            if (downloadManager.startDownload(provisionalItem, false, true)) {
                databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)
                    ?.let { downloadingCatalog ->
                        if (searchResultSet != null) {
                            openCatalogInSpread(
                                downloadingCatalog,
                                provisionalItem = provisionalItem,
                                searchResultSet = searchResultSet
                            )
                        } else if (articleRefID.isNullOrBlank()) {
                            startCatalogActivity(downloadingCatalog, provisionalItem, spreadToOpenOnStart)
                        } else if (articleRefID == articleActivityKey) {
                            openCatalogWithoutArticle(downloadingCatalog)
                        } else {
                            openCatalogWithArticle(downloadingCatalog, articleRefID)
                        }
                    }
            } else {
                // Notify user that download failed
                withContext(Dispatchers.Main) {
                    // A Toast must be shown on the main thread, hence the switch to Main.
                    Toast.makeText(ContextHolder.getInstance().getContext(), "Download failed", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            reportDownloadError(e)
        }
    }

    /**
     * Logs a download error (cancellation is kept out of the log); a refused access also shows
     * its message, on the main thread as "Download failed" is.
     */
    private suspend fun reportDownloadError(e: Exception) {
        if (e !is CancellationException) Logging.debug(this@OpenCatalogHelper, e.message.toString())
        if (e is AuthenticationException) {
            withContext(Dispatchers.Main) {
                Toast.makeText(ContextHolder.getInstance().getContext(), e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Start download process for replacing catalog
     *
     * @param provisionalItem Item to download
     */
    private suspend fun startReplaceProcess(provisionalItem: ProvisionalItem) {
        withContext(Dispatchers.IO) {
            // Replaced catalogs are deleted only when the replace download started successfully.
            // The replace flag is cleared in both cases, so the dialog is not offered again for
            // this item. Like every issue download, it needs access to the new issue first; a
            // refusal shows its message, as in startDownload.
            try {
                authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)
                if (downloadManager.startReplaceDownload(provisionalItem, false, true, true)) {
                    deleteReplacedCatalogs(provisionalItem.replaceList)
                }
            } catch (e: Exception) {
                reportDownloadError(e)
            }
            provisionalItem.canThisReplaceAnExistingCatalog = false
        }
    }

    /**
     * Delete all replaced catalogs ensuring valid catalog entries.
     *
     * @param replaceList A list of [ProvisionalReplace] objects containing the replaced catalog and ID.
     */
    private fun deleteReplacedCatalogs(replaceList: List<ProvisionalReplace>?) {
        // Entries with no stored catalog are skipped, so a null list or unknown IDs are harmless.
        replaceList?.forEach { (customer, catalog) ->
            val replacedCatalog = databaseHelper.getCatalog(
                customer, catalog
            )
            if (replacedCatalog != null) {
                downloadManager.deleteCatalog(replacedCatalog)
            }
        }
    }

    /**
     * Deletes the given catalog through the download manager and logs a message when it could not be deleted
     *
     * @param catalog Catalog to delete
     */
    private fun showNotDownloadedWarning(catalog: Catalog) {
        // A failed delete is only logged as a warning. The caller goes on to download anyway.
        val wasCatalogDeleted = downloadManager.deleteCatalog(catalog)
        if (!wasCatalogDeleted) {
            val message = appResources.getString(
                R.string.catalog_not_deleted,
                catalog.formattedTitle
            )
            Logging.warning(this@OpenCatalogHelper, message)
        }
    }

    /**
     * Opens a custom article (is provided) in a given catalog
     *
     * @param catalog Catalog to open with article
     * @param articleRefID RefID of the article to open
     */
    private fun openCatalogWithArticle(catalog: Catalog, articleRefID: String) {
        navigator.openArticle(catalog.customer, catalog.catalogId, articleRefID)
    }

    private fun openCatalogWithoutArticle(catalog: Catalog) {
        navigator.startArticleActivity(catalog.customer, catalog.catalogId)
    }

    /**
     * Open existing catalog that was requested to be replaced
     *
     * @param provisionalItem The new catalog data
     * @param spreadToOpenOnStart Spread index of the catalog to open after loading
     * @param searchResultSet search result set
     */
    private fun openReplacedCatalog(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        //Iterates through the catalogs that this provisionalItem wants to replace and returns the first one that the user has downloaded.
        provisionalItem.replaceList?.firstNotNullOfOrNull { (customer, catalog) ->
            databaseHelper.getCatalog(customer, catalog)
        }?.let { foundReplace ->
            if (articleRefID.isNullOrBlank()) {
                startCatalogActivity(foundReplace, provisionalItem, spreadToOpenOnStart, searchResultSet)
            } else {
                openCatalogWithArticle(foundReplace, articleRefID)
            }
        }
    }

    /**
     * Open article/catalog activity
     *
     * @param catalog Catalog to be opened
     * @param spreadToOpenOnStart spread to open
     * @param searchResultSet search result set
     */
    private fun startCatalogActivity(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int = 0,
        searchResultSet: SearchResultSet? = null
    ) {
        val bundle = Intent().apply {
            putExtra("com.velrotor.reader.catalog", catalog)
            putExtra("com.velrotor.reader.provisional", provisionalItem)

            if (spreadToOpenOnStart > 0) {
                putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", spreadToOpenOnStart)
            }

            searchResultSet?.let {
                putExtra("com.velrotor.reader.search_result_set", it)
            }
        }
        navigator.openCatalog(bundle)
    }

    /**
     * Checks whether the catalog needs to be re-downloaded.
     *
     * @param  provisionalItem Item that we want to download
     * @return True if catalog needs re-download, false otherwise
     */
    private fun needsRedownload(provisionalItem: ProvisionalItem): Boolean {
        val catalogDownloadData =
            downloadManager.getDownloadInfo(
                provisionalItem.customer,
                provisionalItem.catalog
            )
        return (catalogDownloadData != null &&
                catalogDownloadData.status != DownloadManager.STATUS_SUCCESS &&
                downloadManager.canDownload(provisionalItem))
    }

    /**
     * Checks whether the catalog download is currently in progress.
     *
     * @param provisionalItem Item to be downloaded
     * @return True if the catalog is being downloaded, false otherwise
     */
    private fun isDownloadInProgress(provisionalItem: ProvisionalItem): Boolean {
        val catalogDownloadData =
            downloadManager.getDownloadInfo(provisionalItem.customer, provisionalItem.catalog)
                ?: return false
        Logging.debug(this, "Download status is: ${catalogDownloadData.status}")
        return catalogDownloadData.status == DownloadManager.STATUS_RUNNING ||
                catalogDownloadData.status == DownloadManager.STATUS_PENDING
    }

    /**
     * Checks if a newer version of the catalog is available.
     *
     * @param catalog Current catalog version
     * @param provisionalItem New catalog data
     * @return True if a newer version exists, false otherwise
     */
    private fun isNewVersionAvailable(catalog: Catalog, provisionalItem: ProvisionalItem): Boolean {
        val currentSpread = catalog.spreadVersion
        // A stored `spreadVersion` of 0 or less never counts as outdated. For example, stored 2
        // against provisional 3 gives true, while stored 0 against 3 gives false.
        return currentSpread > 0 && currentSpread < provisionalItem.spreadVersion
    }

    /**
     * Set [DialogHelper] asynchronously on the Main dispatcher.
     *
     * @param helper The [DialogHelper] instance to set, or null to clear it.
     */
    private suspend fun setDialogHelperAsync(helper: DialogHelper?) {
        withContext(Dispatchers.Main) {
            dialogHelper = helper
        }
    }

    /**
     * Handles the scenario where a catalog is already downloaded and ready.
     */
    private suspend fun handleCatalogIsReady(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        val newVersionAvailable = isNewVersionAvailable(catalog, provisionalItem)
        // Even when a newer version exists, the dialog appears only if this resource flag is set.
        val shouldInform = appResources.getBoolean(R.bool.inform_about_new_version)

        if (newVersionAvailable && shouldInform) {
            // `searchResultSet` is not passed on, so the dialog paths open the catalog without the
            // search results.
            showNewVersionAvailableDialog(catalog, provisionalItem, spreadToOpenOnStart, articleRefID)
        } else {
            if (articleRefID.isNullOrBlank()) {
                startCatalogActivity(catalog, provisionalItem, spreadToOpenOnStart, searchResultSet)
            } else if (articleRefID == articleActivityKey) {
                openCatalogWithoutArticle(catalog)
            } else {
                openCatalogWithArticle(catalog, articleRefID)
            }
        }
    }

    /**
     * Handles actions when the user is on a Mobile Network and wants to download.
     */
    private suspend fun handleDownloadNetwork(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        // When mobile downloads are allowed the user is still asked; otherwise an info dialog is
        // shown and nothing downloads.
        if (appPrefs.isMobileDownloadAllowed()) {
            showDownloadOnMobileNetworkDialog(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
        } else {
            showDownloadOnMobileNetworkNotAllowed()
        }
    }

    /**
     * Handles the app behavior based on network availability and type.
     */
    private suspend fun handleNetworkState(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        if (NetworksUtility.isConnected()) {
            // Network type 0 goes through the mobile download policy
            if (NetworksUtility.getNetworkType() == 0) {
                handleDownloadPolicy(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            } else {
                resolveCatalogItem(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
            }
        } else {
            showNoNetworkAvailable()
        }
    }

    /**
     * Handles the app behavior based on user download preferences and connectivity.
     */
    private suspend fun handleDownloadPolicy(
        provisionalItem: ProvisionalItem,
        spreadToOpenOnStart: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?
    ) {
        // The stored "always" preference skips both the allowed check and the confirmation dialog.
        if (appPrefs.isAlwaysDownloadOnMobile()) {
            startDownload(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
        } else {
            handleDownloadNetwork(provisionalItem, spreadToOpenOnStart, articleRefID, searchResultSet)
        }
    }
}
