package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A region's narrated audio: the directory and file name the audio player reads.
 */
@JsonClass(generateAdapter = true)
class AudioConfiguration(
    @Json(name = "directory") val directory: String?,
    @Json(name = "file_name") val fileName: String?
) : ExtraConfigurationItem()
