/*
 * Holds one check on tab bar type strings: it returns false only for "webview" and "app_switch",
 * and true for anything else.
 */
package com.velrotor.reader.base.modules.types

sealed class TabbarItemType {
    companion object {
        fun isNotWebOrAppSwitch(type: String) = when (type) {
            "webview", "app_switch" -> false
            else -> true
        }
    }
}
