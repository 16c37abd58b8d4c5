package com.velrotor.reader.base.utils.android

import org.json.JSONObject

/** The "type" of a configuration entry; empty if it has none. */
fun JSONObject.getType(): String = optString("type")
