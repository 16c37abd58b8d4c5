/*
 * A read-only contract that pairs a search query with its results as one serializable unit.
 */
package com.velrotor.reader.base.model

import java.io.Serializable

interface SearchResultSet : Serializable {
    val query: String
    val results: List<SearchResult>
}
