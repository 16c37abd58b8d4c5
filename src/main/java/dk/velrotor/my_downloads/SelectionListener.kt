package dk.velrotor.my_downloads

import android.view.View
import com.velrotor.reader.base.model.Catalog

/**
 * Notified by the view holder after every selection toggle, once the lists already reflect the
 * change.
 */
interface SelectionListener{
    /**
     * Called when an item is selected or deselected.
     *
     * @param position The position of the item in the adapter.
     * @param catalog The catalog object that has been selected or deselected.
     * @param view The view that was clicked or long-clicked.
     * @param idsSelectedItems The selected catalogs.
     * @param positions The list of positions of the selected items.
     * @param isSelected Flag passed along by the caller.
     */
    fun onSelectionChanged(
        position: Int,
        catalog: Catalog?,
        view: View,
        idsSelectedItems: List<Catalog>,
        positions: List<Int>,
        isSelected: Boolean
    )
}
