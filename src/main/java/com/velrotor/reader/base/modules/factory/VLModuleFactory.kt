/*
 * Keeps a registry of module providers keyed by type string. register adds or replaces an entry,
 * and create builds a module from it. Unlike TabBarItemFactory, a failure here is logged and
 * returns null instead of throwing.
 */
package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import javax.inject.Provider

class VLModuleFactory {

    private val modules = LinkedHashMap<String, Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>>()

    fun create(type: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? {
        return try {
            // Both an unregistered type (the !!) and an exception thrown by the provider's get end
            // up in the catch below.
            modules[type]!!.get()
        } catch (ex: Exception) {
            Logging.error(this, "VLModuleFactory Couldn't find module for type $type")
            null // Instead of crashing the app if we try to start a module that doesn't exist
        }
    }

    fun register(type: String, module: Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) {
        modules[type] = module
    }
}
