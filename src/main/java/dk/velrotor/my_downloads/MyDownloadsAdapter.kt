package dk.velrotor.my_downloads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.mvvm.core.DialogHelper

class MyDownloadsAdapter(
    private val dialogHelper: DialogHelper,
    private val myDownloadsFragment: MyDownloadsFragment,
    private val openCatalogHelper: OpenCatalogHelper,
    private val fragmentLifecycleScope: LifecycleCoroutineScope,
    private val actions: SelectionListener?,
    private val authenticateManager: AuthenticateManager,
    private val downloadsLifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val storage: Storage = Storage.getInstance()
    private val selectedCatalogs = arrayListOf<Catalog>()
    private val selectedPositions = arrayListOf<Int>()
    private val diffCallback = DiffCallback()
    /**
     * AsyncListDiffer computes diffs off the main thread and posts the updates back to this
     * adapter, so currentList is the only source of items here.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    class DiffCallback : DiffUtil.ItemCallback<Catalog>() {
        override fun areItemsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
            // Identity is the catalog's uniqueId, so a catalog whose content changed keeps its row
            // and only rebinds.
            return oldItem.uniqueId == newItem.uniqueId
        }

        override fun areContentsTheSame(oldItem: Catalog, newItem: Catalog): Boolean {
            // Only contentVersion counts as a content change; other field changes do not trigger a
            // rebind.
            return oldItem.contentVersion == newItem.contentVersion
        }
    }

    /**
     * Refresh items that need to be deselected or refreshed after an action is performed.
     */
    fun refreshItems(adapterPositions: List<Int>) {
        //Refresh items list that need to be deselected
        for (position in adapterPositions) notifyItemChanged(position, selectedCatalogs)
        // Clearing after notifying lets the payload pass the selection list, and each later
        // selection starts empty.
        selectedCatalogs.clear()
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemId(position: Int): Long {
        val item = differ.currentList[position]

        // Mixes id and customer so catalogs with the same id from different customers get
        // different ids. Multiplying by 31 happens in Int before widening, so large ids can
        // overflow.
        return (item.catalogId * 31).toLong() + item.customer.hashCode()
    }

    fun submitList(list: List<Catalog>) {
        differ.submitList(list)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A non-empty payload comes from refreshItems and only resets the selection state,
        // skipping the full rebind.
        if (payloads.isNotEmpty()) {
            if (holder is MyDownloadsViewHolder) {
                val cardView = holder.cardView
                // uncheck the card view
                if ((cardView != null) && (cardView.isChecked)) {
                    cardView.setChecked(false)
                }
                // Makes sure that each view is "reset" when the adapter is refreshed
                val overlay = holder.overlayForDeleting
                // The deleting overlay has to be hidden again, or a recycled row would still show
                // it after the action.
                if (overlay.visibility == View.VISIBLE) {
                    overlay.visibility = View.GONE
                }
                return
            }
        } else {
            // Perform a full update
            onBindViewHolder(holder, position)
        }
    }

    //create viewholders layout and view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.my_downloads_item, parent, false)
        return MyDownloadsViewHolder(view, dialogHelper, myDownloadsFragment, actions)
    }

    fun getAuthenticateManager(): AuthenticateManager {
        return authenticateManager
    }

    private fun setClickListener(
        myDownloadsViewHolder: MyDownloadsViewHolder,
        catalog: Catalog,
    ) {
        // Pause or resume the download when tapped
        myDownloadsViewHolder.checkButton.setOnClickListener {
            MyDownloadsPauseResumeHandler.toggleDownload(
                myDownloadsViewHolder,
                catalog,
                getAuthenticateManager()
            )
        }
    }

    private fun bindDownloadState(
        myDownloadsViewHolder: MyDownloadsViewHolder,
        catalog: Catalog
    ) {
        // A new DownloadManager is created on each bind.
        val downloadManager = DownloadManager()
        // Check here for downloadstate
        val selectedPublication = catalog.customer
        val progress = downloadManager.getDownloadInfo(selectedPublication, catalog.catalogId)
        if (progress != null) {
            // A running download sets the holder's selection mode value, which
            // marks a running download for the pause/resume button.
            val isDownloadRunning = progress.status == DownloadManager.STATUS_RUNNING
            myDownloadsViewHolder.setSelectionModeValue(isDownloadRunning)
            // Check if the catalog is still downloading
            val isDownloading = progress.status != DownloadManager.STATUS_SUCCESS

            // Any status other than 200 counts as still downloading.
            if (isDownloading) {
                // Safely calculate the number of downloaded pages and get the total page count
                val downloadedPages = runCatching { catalog.pages.size }.getOrNull()

                if (downloadedPages != null && downloadedPages > 0) {
                    // Progress is the number of downloaded pages, e.g. 40 pages with 10 loaded
                    // shows 10 of 40.
                    bindProgress(myDownloadsViewHolder, downloadedPages, catalog.pageCount)
                    // Show and update progress bar, then update pause/resume icon
                    setContainerVisible(myDownloadsViewHolder, true)
                    myDownloadsViewHolder.updateSelectionIcon()
                }
            }
        }
        // Always set the click listener
        setClickListener(myDownloadsViewHolder, catalog)
    }

    private fun bindProgress(
        myDownloadsViewHolder: MyDownloadsViewHolder,
        progress: Int,
        totalPages: Int
    ) {
        myDownloadsViewHolder.progressIndicator.max = totalPages
        myDownloadsViewHolder.progressIndicator.progress = progress
    }

    private fun setContainerVisible(
        myDownloadsViewHolder: MyDownloadsViewHolder,
        isVisible: Boolean
    ) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        myDownloadsViewHolder.progressContainer.visibility = visibility
    }


     //bind layout, viewholder and item.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // We handle only MyDownloadsViewHolder.
        if (holder is MyDownloadsViewHolder) {
            val catalog = differ.currentList[position]

            holder.onPositionChanged(catalog.id)
            // Bind data
            holder.bind(catalog, fragmentLifecycleScope, storage, openCatalogHelper, selectedCatalogs, selectedPositions, downloadsLifecycleOwner)
            // Hidden first so a recycled holder never keeps an earlier item's progress bar;
            // bindDownloadState shows it again only while a download is active.
            setContainerVisible(holder, false)
            // Bind download progression state for each item
            bindDownloadState(holder, differ.currentList[position])
        }
    }
}
