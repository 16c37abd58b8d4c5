package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

/**
 * The query and the hits handed to the reader when a search result is opened.
 */
class ModuleSearchResultSet(
    override val query: String,
    override val results: List<SearchResult>
) : SearchResultSet
