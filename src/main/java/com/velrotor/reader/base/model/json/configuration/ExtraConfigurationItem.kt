/*
 * Gives every subclass a mutable extra map, read and written under the JSON key extra.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ExtraConfigurationItem : Serializable {
    @Json(name = "extra")
    var extra: Map<String,Any>? = null
}
