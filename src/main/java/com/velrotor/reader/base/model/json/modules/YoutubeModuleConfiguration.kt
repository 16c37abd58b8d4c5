package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/***
 *  Configuration for a youtube module
 ***/
@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(
    @Json(name = "limit") val limit: Int = 5,
) : ModuleItemConfiguration()
