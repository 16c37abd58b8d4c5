/*
 * Wraps an untyped map of settings as a module item configuration.
 */
package com.velrotor.reader.base.model.json.configuration

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class CustomModuleConfiguration(val mapOfConfigurations:Map<*,*>) : ModuleItemConfiguration()
