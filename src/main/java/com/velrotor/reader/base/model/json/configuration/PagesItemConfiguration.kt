/*
 * Holds a page's bar title and its module list, read from the "title" and "modules" keys; either
 * may be missing and then stays null.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

@JsonClass(generateAdapter = true)
data class PagesItemConfiguration(
    @Json(name = "title")
    val pageBarTitle: String?,
    @Json(name = "modules")
    val modules: List<ModuleItemConfiguration>?
) : ExtraConfigurationItem()
