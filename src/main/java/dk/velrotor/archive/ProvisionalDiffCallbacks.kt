/*
 * DiffUtil callback for ProvisionalItem lists. Items match when both catalog and customer are
 * equal. Contents are compared with equals, so any difference that equals detects rebinds the row.
 */
package dk.velrotor.archive

import androidx.recyclerview.widget.DiffUtil
import com.velrotor.reader.base.model.ProvisionalKt

val diffCallback = object :
    DiffUtil.ItemCallback<ProvisionalKt.ProvisionalItem>() {
    override fun areItemsTheSame(oldItem: ProvisionalKt.ProvisionalItem, newItem: ProvisionalKt.ProvisionalItem): Boolean =
        oldItem.catalog == newItem.catalog && oldItem.customer == newItem.customer

    override fun areContentsTheSame(oldItem: ProvisionalKt.ProvisionalItem, newItem: ProvisionalKt.ProvisionalItem): Boolean =
        oldItem == newItem
}
