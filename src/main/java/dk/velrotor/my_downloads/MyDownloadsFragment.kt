/*
 * Lists the fully downloaded catalogs stored in the local database as a grid, lets the user select
 * and delete them, and updates each tile as download broadcasts arrive. onCreateView wires the
 * views, the toolbar menu, the adapter and a LocalBroadcastManager receiver, then loads the first
 * list with the same order and filter that a deletion later reloads with. Selection flows from the
 * adapter into onSelectionChanged, which keeps the chosen catalogs and positions and starts,
 * retitles or finishes the action mode; its menu then reaches onMenuItemSelected, which deletes
 * the selection. Deletion runs on the IO dispatcher and switches to the main thread to refresh the
 * list, help view and menu. An "actionMode" flag is written to SharedPreferences next to the
 * in-memory flag, so prefs must be set in onCreateView before any of these paths run.
 */
package dk.velrotor.my_downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.notification.NotificationHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDownloadsFragment : BaseCatalogFragment(), SelectionListener, MyDownloadsActionListener {

    /**
     * Used as the log tag when a deletion fails.
     */
    private val tag = MyDownloadsFragment::class.java.simpleName
    private val actionModeHelper = ActionModeHelper()
    /**
     * Replaced by the list passed to onSelectionChanged and cleared after a successful delete; it
     * may hold the placeholder catalog from CatalogDefaults, which onMenuItemSelected checks for.
     */
    private var selectedCatalogs = mutableListOf<Catalog>()
    /**
     * Filled once in onCreateView; the delete-all path walks this list.
     */
    private var catalogs: List<Catalog> = ArrayList()
    private lateinit var adapter: MyDownloadsAdapter
    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var helpView: ConstraintLayout
    private lateinit var helpText: TextView
    /**
     * Handed to adapter.refreshItems when the selection is cleared.
     */
    private var selectedPositions: List<Int> = emptyList()
    /**
     * With deleteFilter, builds the query both the first load and every reload use: newest
     * published first, and only rows whose partialcontent equals the enum name, so the filter
     * reads partialcontent = 'Full'.
     */
    private val deleteOrder = "published DESC"
    private val deleteFilter =
        "partialcontent = '" + AbstractCatalogData.PartialContent.Full.name + "'"
    /**
     * True while the contextual action mode started through actionModeHelper is open.
     */
    private var actionMode = false

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var databaseHelper: DatabaseHelper

    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    @Inject
    lateinit var kioskRepository: KioskRepository

    /**
     * Both are kept so onDestroyView can unregister the same receiver it registered.
     */
    private var downloadReceiver: BroadcastReceiver? = null
    private var broadcastManager: LocalBroadcastManager? = null

    lateinit var prefs: SharedPreferences

    /**
     * Only hides the select and delete-all items when the count is zero; a nonzero count leaves
     * their visibility as it is.
     */
    private fun updateMenuItems(sizeCatalogDisplayed: Int) {
        if (sizeCatalogDisplayed == 0) {
            toolbar.menu.findItem(R.id.action_select).isVisible = false
            toolbar.menu.findItem(R.id.action_delete_all).isVisible = false
        }
    }

    /**
     * With areCatalogsSelected true and a non-null list, deletes exactly those catalogs; any other
     * combination deletes every catalog in the catalogs field. Either way the database is queried
     * again and that fresh list becomes the result. The whole block sits in runCatching, so any
     * exception thrown by a delete or the query goes to onFailure and skips the list refresh.
     */
    private fun deleteCatalogs(
        areCatalogsSelected: Boolean,
        catalogs: List<Catalog>?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // showLoadingDialog switches to Main itself, so it can be called from this IO
            // coroutine.
            showLoadingDialog(true)
            kotlin.runCatching {
                if (areCatalogsSelected && catalogs != null) {
                    for (catalog in catalogs) {
                        // Only a true result is tracked; a false result skips tracking and the
                        // loop moves on to the next catalog.
                        if (DownloadManager().deleteCatalog(catalog)) {
                            TrackingUtilities.trackCatalogDeleted(catalog, false)
                        }
                    }
                    databaseHelper.getCatalogs(null, deleteOrder, deleteFilter)
                } else {
                    for (catalog in this@MyDownloadsFragment.catalogs) {
                        if (DownloadManager().deleteCatalog(catalog)) {
                            TrackingUtilities.trackCatalogDeleted(catalog, false)
                        }
                    }
                    databaseHelper.getCatalogs(null, deleteOrder, deleteFilter)
                }
            }.onSuccess { response ->
                withContext(Dispatchers.Main) {
                    // Cancels notifications for the current selection before clearing it, then
                    // shows the reloaded list; an empty result shows the help view and hides the
                    // select and delete-all items.
                    NotificationHelper.cancelNotifications(selectedCatalogs)
                    selectedCatalogs.clear()
                    adapter.submitList(response)
                    actionMode = false
                    prefs.edit().putBoolean("actionMode", false).apply()
                    updateHelpVisibility(response.size)
                    updateMenuItems(response.size)
                    showLoadingDialog(false)
                }
            }.onFailure {
                // Logs the localized error text and then shows the error dialog on the main
                // thread.
                Logging.error(
                    tag,
                    ContextHolder.getInstance().getAppResources().getString(R.string.delete_error_message)
                )
                withContext(Dispatchers.Main) {
                    showDeleteAllDialog()
                }
            }
        }

    }

    /**
     * Shown when the selection still holds only the placeholder, meaning the user entered select
     * mode without picking a real catalog.
     */
    private fun showDeleteDialog() {
        MaterialAlertDialogBuilder(requireActivity(), R.style.Theme_Rebuild_AlertDialog)
            .setTitle(ContextHolder.getInstance().getAppResources().getString(R.string.no_selection_title))
            .setMessage(ContextHolder.getInstance().getAppResources().getString(R.string.no_selection_message))
            .setNegativeButton(
                ContextHolder.getInstance().getAppResources().getString(R.string.ok),
                SelectionCancelListener
            )
            .show()
    }

    /**
     * An empty list shows the help view; any other size hides it completely with GONE.
     */
    private fun updateHelpVisibility(sizeList: Int) {
        if (sizeList == 0) {
            helpView.visibility = View.VISIBLE
        } else {
            helpView.visibility = View.GONE
        }
    }

    /**
     * Shows the deletion-error dialog; it is called only from the failure path of deleteCatalogs.
     */
    private fun showDeleteAllDialog() {
        MaterialAlertDialogBuilder(requireActivity(), R.style.Theme_Rebuild_AlertDialog)
            .setTitle(ContextHolder.getInstance().getAppResources().getString(R.string.delete_error_title))
            .setMessage(ContextHolder.getInstance().getAppResources().getString(R.string.delete_error_message))
            .setNegativeButton(
                ContextHolder.getInstance().getAppResources().getString(R.string.ok),
                DeleteAllCancelListener
            )
            .show()
    }

    /**
     * Handles two local broadcast actions and finds the tile for the catalog each one refers to.
     */
    private fun createDownloadReceiver() = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            // The view holder is looked up by an id built from the catalog number and the customer
            val hashCode = intent.getIntExtra("catalog", -1)
                .times(31) + intent.getStringExtra("customer").hashCode()

            // Broadcasts with success false are ignored here.
            if (intent.action == "com.velrotor.reader.action.PAGE_DOWNLOADED") {
                val pagesDownloaded =
                    intent.getIntExtra("pages_downloaded", -1)
                val pagesTotal = intent.getIntExtra("pages_total", 0)
                val success = intent.getBooleanExtra("success", false)
                if (success) {
                    val viewHolder =
                        recyclerView.findViewHolderForItemId(hashCode.toLong()) as? MyDownloadsViewHolder
                    viewHolder?.let {
                        it.updateProgress(pagesDownloaded, pagesTotal)
                        // The first page triggers a full rebind of the item; later pages only move
                        // the progress display.
                        if (pagesDownloaded == 1)
                            recyclerView.adapter?.notifyItemChanged(viewHolder.adapterPosition)
                    }
                }
            }

            // While a download runs the tile is put into selection mode, and its progress
            // container is hidden once the download completes.
            if (intent.action == "com.velrotor.reader.action.DOWNLOAD_STATUS") {
                val isRunning = intent.getBooleanExtra("download_running", false)
                val isComplete = intent.getBooleanExtra("download_complete", false)
                val viewHolder =
                    recyclerView.findViewHolderForItemId(hashCode.toLong()) as? MyDownloadsViewHolder
                viewHolder?.let {
                    L.debug(
                        "LibraryFragment.TAG",
                        "Download is running=$isRunning and complete=$isComplete"
                    )
                    viewHolder.setSelectionMode(isRunning)
                    viewHolder.updateSelectionIcon()
                    viewHolder.setProgressContainerVisible(!isComplete)
                }
            }
        }
    }

    /**
     * Null if the repository returns no provisional items, as for a catalog the server does not
     * know.
     */
    suspend fun getProvisional(customer: String?, catalog: Int): ProvisionalKt.ProvisionalItem? {
        return kioskRepository.getProvisional(customer, catalog).provisionalItems.firstOrNull()
    }

    /**
     * Suspends and switches to Main, so callers on any dispatcher can toggle the progress bar.
     */
    suspend fun showLoadingDialog(showProgressBar: Boolean) {
        withContext(Dispatchers.Main) {
            if (showProgressBar)
                progressBar.visibility = View.VISIBLE
            else
                progressBar.visibility = View.GONE
        }

    }

    /**
     * Asks the adapter to redraw the positions that were selected, then resets both action-mode
     * flags.
     */
    override fun onSelectionCleared() {
        adapter.refreshItems(selectedPositions)
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_my_downloads, container, false)
        recyclerView = view.findViewById(R.id.my_downloads_recycler_view)
        progressBar = view.findViewById(R.id.progress_bar_download)
        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        helpView = view.findViewById(R.id.help_view_container)
        helpText = view.findViewById(R.id.my_download_help_text)
        helpText.text = ContextHolder.getInstance().getAppResources().getString(R.string.my_downloads_help)

        // Sets the title and routes toolbar menu clicks; returning true marks a click as handled.
        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        toolbar.title = ResourcesUtilities.getAppString(R.string.my_downloads_title)
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_select -> {
                    // Starts selection with the placeholder list, so the list is non-empty and the
                    // action mode opens with an empty title; deleting before picking a real
                    // catalog then shows the no-selection dialog.
                    onSelectionChanged(
                        0,
                        null,
                        toolbar,
                        CatalogDefaults.addPlaceholderAndGetList(),
                        emptyList(),
                        false
                    )
                    prefs.edit().putBoolean("actionMode", true).apply()
                    true
                }

                R.id.action_delete_all -> {
                    // If the fragment has no activity, no dialog is built but the click still
                    // counts as handled.
                    val dialogBuilder = this.activity?.let {
                        MaterialAlertDialogBuilder(it, R.style.Theme_Rebuild_AlertDialog)
                            .setTitle(R.string.delete_all_title)
                            .setMessage(R.string.delete_all_message)
                            .setNegativeButton(R.string.cancel, DismissClickListener)
                            .setPositiveButton(R.string.delete, DialogInterface.OnClickListener { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                // Passing false and null deletes every catalog in the catalogs
                                // field.
                                deleteCatalogs(false, null)
                            })
                    }
                    dialogBuilder?.create()
                    dialogBuilder?.show()
                    true
                }

                else -> false
            }
        }

        val activity = requireActivity() as BaseKtActivity
        // Set here and read by every later write of the "actionMode" flag, including the menu and
        // selection callbacks.
        prefs = activity.getSharedPreferences(
            "dk.velrotor.my_downloads",
            Context.MODE_PRIVATE
        )

        adapter = MyDownloadsAdapter(
            activity,
            this,
            openCatalogHelper,
            lifecycleScope,
            this,
            authenticateManager,
            viewLifecycleOwner
        )
        // Stable ids are what lets the download receiver find a tile by findViewHolderForItemId.
        adapter.setHasStableIds(true)
        // Each new view starts with the stored flag cleared.
        prefs.edit().putBoolean("actionMode", false).apply()

        broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        downloadReceiver = createDownloadReceiver()
        val intentFilter = IntentFilter().apply {
            addAction("com.velrotor.reader.action.PAGE_DOWNLOADED")
            addAction("com.velrotor.reader.action.DOWNLOAD_STATUS")
        }
        // Registered on the local broadcast manager only, so only broadcasts sent in-process
        // through it reach this receiver.
        broadcastManager!!.registerReceiver(downloadReceiver!!, intentFilter)

        // Columns: 4 on a large tablet in landscape and 3 in portrait; other tablets and phones
        // use 3 in landscape and 2 in portrait.
        val maxSpanCount = if (Screen.isTablet()) {
            if (Screen.isLargeTablet()) {
                if (Screen.isLandscape()) 4 else 3
            } else {
                if (Screen.isLandscape()) 3 else 2
            }
        } else {
            if (Screen.isLandscape()) 3 else 2
        }

        recyclerView.layoutManager =
            GridLayoutManager(context, maxSpanCount).apply {
                requestLayout()
            }
        recyclerView.adapter = adapter

        // Uses the same order and filter as the reload after deletion, so both lists match.
        catalogs = databaseHelper.getCatalogs(null, deleteOrder, deleteFilter)
        updateHelpVisibility(catalogs.size)
        adapter.submitList(catalogs)
        updateMenuItems(catalogs.size)

        return view
    }

    /**
     * Leaving the screen closes any open action mode and clears both flags.
     */
    override fun onPause() {
        super.onPause()
        actionModeHelper.finish()
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * Only the delete action is handled; other items do nothing.
     */
    override fun onMenuItemSelected(item: MenuItem) {
        if (item.itemId == R.id.action_delete) {
            if (selectedCatalogs.contains(CatalogDefaults.getPlaceholderCatalog)) {
                showDeleteDialog()
            } else {
                // toList copies the selection so the coroutine walks a fixed list even if
                // selectedCatalogs is replaced meanwhile.
                deleteCatalogs(
                    true,
                    selectedCatalogs.toList()
                )
            }
        }
    }

    /**
     * Unregisters before the view goes away and drops the receiver, so a second call does nothing.
     */
    override fun onDestroyView() {
        downloadReceiver?.let { broadcastManager?.unregisterReceiver(it) }
        downloadReceiver = null
        super.onDestroyView()
    }

    /**
     * Four cases: a non-empty list with no action mode starts it; an empty list while it is open
     * finishes it; a non-empty list while it is open updates the title, for example to the
     * selected_count text formatted with "3"; an empty list with no action mode still finishes the
     * helper and clears the flags.
     */
    override fun onSelectionChanged(
        position: Int,
        item: Catalog?,
        view: View,
        list: List<Catalog>,
        positions: List<Int>,
        showSizeOfList: Boolean
    ) {
        selectedPositions = positions
        // Keeps the caller's list object itself, not a copy, so later changes to it show up here.
        selectedCatalogs = list as MutableList<Catalog>
        if (list.isNotEmpty() && !actionMode) {
            actionMode = true
            prefs.edit().putBoolean("actionMode", true).apply()

            if (showSizeOfList) {
                // With showSizeOfList the title shows the count; otherwise both title and subtitle
                // start empty.
                actionModeHelper.start(
                    view, R.menu.action_my_downloads,
                    ContextHolder.getInstance().getAppResources()
                        .getFormattedString(R.string.selected_count, list.size.toString()),
                    "",
                    this
                )
            } else {
                actionModeHelper.start(
                    view,
                    R.menu.action_my_downloads,
                    "",
                    "",
                    this
                )
            }
        } else if (actionMode && list.isEmpty()) {
            actionModeHelper.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        } else if (actionMode) {
            actionModeHelper.updateTitle(
                ContextHolder.getInstance().getAppResources()
                    .getFormattedString(R.string.selected_count, list.size.toString())
            )

        } else if (list.isEmpty()) {
            actionModeHelper.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        }
    }

    companion object {
        /**
         * Stores the module list and parent tab configuration under fixed keys for the base
         * fragment to read.
         */
        fun newInstance(
            list: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ): MyDownloadsFragment {
            val fragment = MyDownloadsFragment()
            fragment.arguments = bundleOf(
                "configuration.key" to list,
                "parent.configuration.key" to parentConfiguration
            )
            return fragment
        }
    }

    /**
     * The two cancel listeners call cancel, which also fires any cancel listener on the dialog;
     * DismissClickListener only dismisses.
     */
    private object SelectionCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }

    private object DeleteAllCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }
}
