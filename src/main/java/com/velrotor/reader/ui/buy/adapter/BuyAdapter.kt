/*
 * Shows BuyItem entries as buttons in a RecyclerView. ListAdapter diffs each submitted list with
 * BuyItemDiffCallback. onCreateViewHolder inflates one item_buy row per holder, and
 * onBindViewHolder sets the button label from the item and sends taps to the callback.
 */
package com.velrotor.reader.ui.buy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.ui.buy.data.BuyItem

class BuyAdapter(
    private val appResources: AppResources,
    val callback: BuyItemClickCallback) : ListAdapter<BuyItem, BuyAdapter.BuyViewHolder>(BuyItemDiffCallback) {

        override fun onBindViewHolder(holder: BuyViewHolder, position: Int) {
            val item = getItem(position)
            // The listener is set again on every bind because holders are recycled. It captures
            // the item for this position, so a tap reports the item that was bound last.
            holder.button.setOnClickListener {
                callback.onItemClick(item)
            }
            holder.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BuyViewHolder(appResources,
                LayoutInflater.from(parent.context)
                .inflate(R.layout.item_buy, parent, false))

        class BuyViewHolder(private val appResources: AppResources, itemView: View) : RecyclerView.ViewHolder(itemView) {
            val button: Button = itemView.findViewById(R.id.buy_item)

            fun bind(buyItem: BuyItem) {
                button.text = buyItem.formatLabel(appResources)
            }
        }
}
