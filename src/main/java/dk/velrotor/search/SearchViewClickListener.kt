/*
 * Opens the wrapped SearchView for typing when any tap reaches the field's view.
 */
package dk.velrotor.search

import android.view.View
import androidx.appcompat.widget.SearchView

internal class SearchViewClickListener(private val searchView: SearchView) : View.OnClickListener {

    override fun onClick(v: View) {
        searchView.onActionViewExpanded()
    }
}
