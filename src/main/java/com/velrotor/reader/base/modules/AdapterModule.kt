/*
 * Wraps one module for an adapter and reads its order into moduleSize at construction.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class AdapterModule(
val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>
) {
    val moduleSize  = module.order
}
