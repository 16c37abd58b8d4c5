package com.velrotor.reader.base.model

import java.io.Serializable

/** An issue (customer and catalog id) that a newer issue replaces. */
data class ProvisionalReplace(val customer: String, val catalog: Int) : Serializable
