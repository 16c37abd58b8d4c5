/*
 * Shows region choices as a dropdown popup under an anchor view and exposes the user's pick as a
 * read-only flow. The constructor inflates the layout and attaches a RegionPickerAdapter that
 * shares this class's emitter. It also sizes the window from the display width. showRegions then
 * opens the popup and hands the list and the current selection to the adapter.
 */
package com.velrotor.reader.base.view

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.math.roundToInt

public class RegionPickerPopupView(context: Context, appResources: AppResources) : PopupWindow(context) {
    private var regionList: RecyclerView? = null

    /**
     * Created with default settings, meaning no replay and no extra buffer. An emit waits for
     * every active collector, and the value is dropped when none is collecting.
     */
    private val selectedRegionEmitter: MutableSharedFlow<RegionItemConfiguration> =
        MutableSharedFlow()
    /**
     * Read-only view of the same flow, so outside code can collect picks but cannot emit them.
     */
    public val selectedRegionFlow: SharedFlow<RegionItemConfiguration> = selectedRegionEmitter.asSharedFlow()

    private val adapter = RegionPickerAdapter(selectedRegionEmitter, appResources)

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.d, null)
        regionList = contentView.findViewById<View>(R.id.z) as? RecyclerView
        regionList?.adapter = adapter

        setBackgroundDrawable(null)

        if (Build.VERSION.SDK_INT >= 21) {
            elevation = 8f
        }

        // Lets the popup take input focus from the window beneath it.
        setFocusable(true)

        val display = appResources.getWindowManager().defaultDisplay
        val size = Point()
        // getSize fills the point with the display size in pixels; only x is used below.
        display.getSize(size)

        if (appResources.isTablet()) {
            // On a 1080 px wide display the popup is 432 px wide on a tablet and 864 px
            // otherwise.
            width = (size.x * 0.4).roundToInt()
        } else {
            width = (size.x * 0.8).roundToInt()
        }

        // Height follows the content, so the popup grows with the number of rows bound.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    public fun showRegions(anchor: View, listOfRegions: List<RegionItemConfiguration>, currentSelectedRegion: RegionItemConfiguration?) {
        // The popup is shown before the adapter gets its data. Its rows appear once updateRegions
        // triggers the rebind.
        showAsDropDown(anchor)
        adapter.updateRegions(listOfRegions, currentSelectedRegion)
    }
}
