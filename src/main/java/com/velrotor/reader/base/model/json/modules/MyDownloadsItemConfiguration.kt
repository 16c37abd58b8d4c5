package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.JsonClass

/**
 * The "my downloads" module: only the settings every module shares.
 */
@JsonClass(generateAdapter = true)
class MyDownloadsItemConfiguration : ModuleItemConfiguration()
