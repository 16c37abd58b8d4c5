/*
 * The three kinds a connection is sorted into; every unmatched network type, and no network at
 * all, counts as unknown.
 */
package com.velrotor.reader.base.utils

/**
 * The kind of the active internet connection, as [NetworksUtility.getConnectionType] reports it.
 */
enum class TypeInternetConnection {
    TYPE_INTERNET_UNKNOWN,
    TYPE_MOBILE_DATA,
    TYPE_WIFI
}
