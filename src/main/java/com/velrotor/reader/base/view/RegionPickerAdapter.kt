/*
 * Fills a RecyclerView with region rows and reports taps through a shared flow passed in by its
 * caller. updateRegions replaces both the list and the selected region, then rebinds every row.
 * Each row shows the region's image when it has an image URL, and its title otherwise. The
 * selected row, matched with equals, is painted in a highlight color or its own backgroundColor
 * and gets no click listener. Every other row gets the normal colors and a listener that emits its
 * item on the main thread.
 */
package com.velrotor.reader.base.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.base.utils.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * This class only emits into the flow; whoever collects it decides what a selection does.
 */
public class RegionPickerAdapter(
    private val selectedRegionEmitter: MutableSharedFlow<RegionItemConfiguration>,
    private val appResources: AppResources
) : RecyclerView.Adapter<RegionPickerAdapter.RegionPickerViewHolder>() {
    /**
     * Stays empty until updateRegions is called, so the list shows no rows before then.
     */
    private var regions: List<RegionItemConfiguration> = emptyList()
    /**
     * Compared with equals in onBindViewHolder; null leaves every row unselected and clickable.
     */
    private var selectedRegion: RegionItemConfiguration? = null

    init {
        UIHelper.isDarkColor(appResources.getColor(R.color.b))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionPickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.c,
            parent, false
        )
        return RegionPickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RegionPickerViewHolder, position: Int) {
        // RecyclerView keeps position below getItemCount, which reads this same list.
        val item = regions[position]

        // A null, empty or whitespace-only URL falls back to the text title.
        if (item.imageURL.isNullOrBlank()) {
            holder.textView?.setVisibility(TextView.VISIBLE)
            holder.imageView?.setVisibility(ImageView.GONE)
            holder.textView?.setText(item.regionTitle)
        } else {
            holder.textView?.setVisibility(TextView.GONE)
            holder.imageView?.setVisibility(ImageView.VISIBLE)
            holder.imageView?.loadImage(item.imageURL) {
                // RESOURCE stores the decoded, transformed image in Glide's disk cache rather than
                // the source data.
                diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
        }

        // A recycled holder may carry the listener of an unselected row; the selected row gets none.
        holder.container?.setOnClickListener(null)
        // For example, a selected item with a null backgroundColor takes the first branch. The
        // same item with a backgroundColor takes the second. Any unselected item takes the else
        // branch.
        when {
            item == selectedRegion && item.backgroundColor.isNullOrEmpty() -> {
                holder.container?.setBackgroundColor(appResources.getColor(R.color.b))
                holder.textView?.setTextColor(appResources.getColor(R.color.e))
            }

            item == selectedRegion && !item.backgroundColor.isNullOrEmpty() -> {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                holder.container?.setBackgroundColor(Color.parseColor(item.backgroundColor))
            }

            else -> {
                holder.container?.setBackgroundColor(appResources.getColor(R.color.d))
                holder.textView?.setTextColor(appResources.getColor(R.color.f))
                holder.container?.setOnClickListener {
                    // emit is a suspend call, so the click starts a coroutine on the main
                    // dispatcher to run it.
                    GlobalScope.launch(Dispatchers.Main) { selectedRegionEmitter.emit(item) }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    inner class RegionPickerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each read of these properties runs findViewById again, and nothing is cached. A missing
         * view, or a view of another type, yields null.
         */
        val container: LinearLayout?
            get() = view.findViewById<View>(R.id.w) as? LinearLayout
        val textView: TextView?
            get() = view.findViewById<View>(R.id.y) as? TextView
        val imageView: ImageView?
            get() = view.findViewById<View>(R.id.x) as? ImageView
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRegions(
        regions: List<RegionItemConfiguration>,
        currentSelectedRegion: RegionItemConfiguration?
    ) {
        this.regions = regions
        this.selectedRegion = currentSelectedRegion
        // Rebinds every row, so a change of selection alone repaints both the old and the new
        // selected row.
        notifyDataSetChanged()
    }
}
