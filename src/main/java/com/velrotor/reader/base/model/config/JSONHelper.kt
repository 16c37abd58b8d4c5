/*
 * Lets callers walk a JSONArray as an Iterator of objects. Each object is fetched only when the
 * iterator reaches it.
 */
package com.velrotor.reader.base.model.config

import org.json.JSONArray
import org.json.JSONObject

object JSONHelper {

    /** The objects of [array], one after another. */
    @JvmStatic
    fun toIterator(array: JSONArray): Iterator<JSONObject> =
        (0 until array.length()).asSequence().map { array.getJSONObject(it) }.iterator()
}
