/*
 * Base type for stored issues; Catalog extends it and answers isPageReady from its count of
 * downloaded pages.
 */
package com.velrotor.reader.base.model

/**
 * What every stored issue (catalog) offers, whatever it was downloaded for.
 */
abstract class AbstractCatalogData {

    /** How much of an issue is stored: all of it, or only what its bookmarks need. */
    enum class PartialContent {
        Full,
        Bookmarks
    }

    /** Whether the page with this id has been downloaded and can be shown. */
    abstract fun isPageReady(pageId: Int): Boolean
}
