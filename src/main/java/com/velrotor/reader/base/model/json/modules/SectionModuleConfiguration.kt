package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * titles has no default: JSON without "titles" gives null. Both booleans default to true when their
 * keys are missing.
 */
@JsonClass(generateAdapter = true)
class SectionModuleConfiguration (
        @Json(name = "disableAutoHide") val disableAutoHide: Boolean = true,
        @Json(name = "showFirstSection") val showFirstSection: Boolean = true,
        @Json(name = "titles") val titles: List<String>?
): ModuleItemConfiguration()
