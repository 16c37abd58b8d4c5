/*
 * Builds a container's module list from configuration. Each entry's type is passed to the factory,
 * and types it returns null for are dropped. Each created module has defaults applied to its
 * configuration and is given region, tab bar, fragment lifecycle and dialog handles before it is
 * kept. appResources must be set before loadModules runs.
 */
package com.velrotor.reader.base.modules

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class VLModuleContainerViewModel(private val moduleFactory: VLModuleFactory) :
    BaseViewModel<Any>() {
    lateinit var listOfModules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>
    lateinit var appResources: AppResources

    fun loadModules(
        modulesConfiguration: List<ModuleItemConfiguration>,
        regionItemConfiguration: RegionItemConfiguration?,
        parentItemConfiguration: TabbarItemConfiguration,
        fragment: VLModuleContainer,
    ) {
        val modules = mutableListOf<VLModule<ModuleViewHolder, ModuleItemConfiguration>>()
        for (moduleItemConfiguration in modulesConfiguration) {
            // A configuration whose type is null makes this throw NullPointerException, which
            // aborts the whole load.
            val module = moduleFactory.create(moduleItemConfiguration.type!!)
            if (module != null) {
                // Its return value is unused, so defaults take effect only through the
                // configuration object passed in, and only for types the factory recognises.
                DefaultModuleUtil(appResources).applyDefaults(moduleItemConfiguration)
                module.moduleConfiguration = moduleItemConfiguration
                module.regionItemConfiguration = regionItemConfiguration
                module.tabbarItemConfiguration = parentItemConfiguration
                module.fragmentLifecycleScope = fragment.lifecycleScope
                module.childFragmentManager = fragment.childFragmentManager
                module.fragmentLifecycleOwner = fragment.viewLifecycleOwner
                module.dialogHelper = dialogHelper
            }

            if (module != null) {
                modules.add(module)
            }
        }
        // An immutable copy, so later changes to the working list are not seen.
        this.listOfModules = modules.toList()
        // Spaced in steps of 10 in configuration order. For example, three modules get 0, 10 and
        // 20.
        var order = 0
        for (module in listOfModules) {
            module.order = order
            order += 10
        }
    }


}
