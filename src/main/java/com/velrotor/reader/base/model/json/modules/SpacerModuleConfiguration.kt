/*
 * Holds a spacer module's size, read from the JSON key size and defaulting to 40.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpacerModuleConfiguration(
    @Json(name = "size")
    val size: Int = 40
) : ModuleItemConfiguration()
