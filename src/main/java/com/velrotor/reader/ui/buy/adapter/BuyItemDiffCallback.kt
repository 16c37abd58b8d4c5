/*
 * Lets DiffUtil compare BuyItem lists. Items match by sku, and contents count as equal when sku
 * and type match, so a change to only the price or description does not rebind the row.
 */
package com.velrotor.reader.ui.buy.adapter

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.ui.buy.data.BuyItem

object BuyItemDiffCallback : DiffUtil.ItemCallback<BuyItem>() {
        override fun areItemsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean = oldItem.skuDetails.sku == newItem.skuDetails.sku

        override fun areContentsTheSame(oldItem: BuyItem, newItem: BuyItem): Boolean =
            oldItem.skuDetails.run {
                sku == newItem.skuDetails.sku && type == newItem.skuDetails.type
            }
    }
