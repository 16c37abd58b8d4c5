package com.velrotor.reader.base.model

/** The issue of a kiosk answer, also reachable under this shorter name. */
typealias ProvisionalItem = ProvisionalKt.ProvisionalItem
