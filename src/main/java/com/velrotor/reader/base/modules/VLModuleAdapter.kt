/*
 * Presents the registered modules as RecyclerView rows kept in a SortedList, ordered by each
 * wrapper's moduleSize. SortedListAdapterCallback turns each insert or removal into the matching
 * adapter notification. Every adapter callback finds the module at the given position and hands it
 * view-holder creation, binding, attach and detach.
 */
package com.velrotor.reader.base.modules

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

internal class VLModuleAdapter : RecyclerView.Adapter<ModuleViewHolder>() {

    private val sortedModules =
        SortedList(
            AdapterModule::class.java,
            object : SortedListAdapterCallback<AdapterModule>(this) {
                override fun areContentsTheSame(oldItem: AdapterModule, newItem: AdapterModule): Boolean {
                    // Only a visible module reports changed contents. A hidden one counts as
                    // unchanged, so no change notification is sent for it.
                    return !oldItem.module.isVisible
                }

                override fun compare(o1: AdapterModule, o2: AdapterModule): Int {
                    // A negative result puts o1 before o2. For example, sizes 2 and 5 give -3, so
                    // the size-2 module comes first.
                    return o1.moduleSize - o2.moduleSize
                }

                override fun areItemsTheSame(item1: AdapterModule, item2: AdapterModule): Boolean {
                    // Among items that compare equal, this decides identity. Adding a wrapper for
                    // a module already present replaces it rather than adding a duplicate.
                    return item1.module == item2.module
                }
            }
        )

    fun addModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        val adaptedModule = AdapterModule(module)
        sortedModules.add(adaptedModule)
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        val adapterModule: AdapterModule = sortedModules[position]
        adapterModule.module.bindViewHolder(holder, position)
    }

    /**
     * The first module whose viewType matches creates the holder, so modules sharing a viewType
     * share holder creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        for (i in 0 until sortedModules.size()) {
            val module = sortedModules[i]
            if (module.module.viewType == viewType) {
                return module.module.createViewHolder(LayoutInflater.from(parent.context), parent)
            }
        }
        TODO("Missing module with viewType")
    }

    override fun getItemCount(): Int {
        return sortedModules.size()
    }

    override fun getItemViewType(position: Int): Int {
        return sortedModules[position].module.viewType
    }

    override fun onViewAttachedToWindow(holder: ModuleViewHolder) {
        // adapterPosition is NO_POSITION when the holder is no longer tied to an item, and then no
        // module is notified.
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val module = sortedModules[position].module
            module.onViewAttached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ModuleViewHolder) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            val module = sortedModules[position].module
            module.onViewDetached(holder)
        }
    }


    fun removeModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // A fresh wrapper works for removal because the lookup matches by compare and then by
        // module equality, not by wrapper identity.
        val adaptedModule = AdapterModule(module)
        sortedModules.remove(adaptedModule)
    }

}
