package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * One hit of a search: where it is (customer, catalog, page) and the date.
 */
interface SearchResult : Serializable {
    val customer: String
    fun getDate(): String
    fun getPageNumber(): Int
    fun getCatalogId(): Int
}
