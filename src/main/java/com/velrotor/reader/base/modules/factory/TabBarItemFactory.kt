/*
 * Maps type strings to providers of TabbarItem. register stores or replaces a provider, and create
 * asks that provider for an instance.
 */
package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.modules.TabbarItem
import javax.inject.Provider

class TabBarItemFactory {
    private val tabbarItems = LinkedHashMap<String, Provider<out TabbarItem>>()

    fun create(type: String): TabbarItem {
        return try {
            // A missing type (the !!) and any exception from the provider both become a
            // NullPointerException that names the type.
            tabbarItems[type]!!.get()
        } catch (ex: Exception) {
            throw NullPointerException(
                "Couldn't find tabbar item for type $type"
            )
        }
    }

    fun register(type: String, tabbarItem: Provider<out TabbarItem>) {
        tabbarItems[type] = tabbarItem
    }
}
