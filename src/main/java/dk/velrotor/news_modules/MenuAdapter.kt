/*
 * Shows tab bar item configurations as rows of a menu list. submitList hands each new list to an
 * AsyncListDiffer, which compares it with the shown list through MenuItemDiffCallback before
 * updating currentList and the rows. Item count and binding both read that currentList. Each row
 * is a MenuViewHolder whose bind sets title, icon and click handling, and clicks reach the
 * optional listener.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.utils.User

class MenuAdapter(
    private val listener: OnMenuItemClickListener?,
    private val appResources: AppResources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Because the differ is built with this adapter, it sends the insert, remove, move and change
     * notifications itself, so submitList needs no notify call.
     */
    private val differ = AsyncListDiffer(this, MenuItemDiffCallback())

    fun submitList(list: List<TabbarItemConfiguration>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates MenuViewHolder, so the when just narrows the type
        // for bind.
        when (holder) {
            is MenuViewHolder -> {
                holder.bind(differ.currentList[position], appResources)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return MenuViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.menuItem, parent, false),
            listener
        )
    }

    class MenuViewHolder constructor(
        itemView: View,
        private val listener: OnMenuItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TabbarItemConfiguration, appResources: AppResources) {

            // The listener is replaced on every bind so that it captures the item now in this row.
            // adapterPosition is read at click time, so it gives the row's current position.
            itemView.setOnClickListener {
                listener?.onItemClick(adapterPosition, item)
            }

            val icon = itemView.findViewById<ImageView>(ViewIds.menuItemIcon)
            val text = itemView.findViewById<TextView>(ViewIds.menuItemText)

            text.text = item.tabbarTitle

            // For the loginbuy item, matched ignoring case, the configured title is replaced by
            // login or logout text based on the stored user id, so rebinding the row refreshes the
            // label.
            if (item.type.equals("loginbuy", true)) {
                // A null or empty user id counts as logged out.
                if (!User.getUserId().isNullOrEmpty()) {
                    text.text = appResources.getString(R.string.logout)
                } else {
                    text.text = appResources.getString(R.string.login)
                }
            }

            val iconName = item.tabbarIcon
            if (!iconName.isNullOrEmpty()) {
                // Looks up a drawable by its resource name in this app's package.
                val iconResourceId = appResources.getIdentifier(
                    iconName,
                    "drawable",
                    itemView.context.packageName
                )
                icon.setImageResource(iconResourceId)
            }
        }
    }

    private class MenuItemDiffCallback : DiffUtil.ItemCallback<TabbarItemConfiguration>() {

        override fun areItemsTheSame(
            oldItem: TabbarItemConfiguration,
            newItem: TabbarItemConfiguration
        ): Boolean {
            // Rows count as the same item when tabbarId matches, so an item keeps its row even if
            // other fields change. areContentsTheSame then decides whether the row is rebound.
            return oldItem.tabbarId == newItem.tabbarId
        }

        override fun areContentsTheSame(
            oldItem: TabbarItemConfiguration,
            newItem: TabbarItemConfiguration
        ): Boolean {
            return oldItem == newItem
        }

    }

    interface OnMenuItemClickListener {
        fun onItemClick(position: Int, item: TabbarItemConfiguration)
    }
}
