/*
 * Static helpers of the reader: two fixed spreads with negative page numbers, and the image source
 * of one page. That source is a local File when the page was downloaded, and a prepared URL string
 * otherwise.
 */
package com.velrotor.reader.utilities

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.storage.Storage

/**
 * Spreads and page images of the reader.
 */
object SpreadHelper {

    /**
     * The first of the two stand-in spreads under which content meant for any spread (an ad page
     * of -1) is kept; its page numbers are no pages of an issue.
     */
    @JvmStatic
    fun firstWildcardSpread(): Spread = Spread(-1, -1)

    @JvmStatic
    fun secondWildcardSpread(): Spread = Spread(-2, -2)

    /**
     * What shows page [page] of [catalog]: its downloaded image file, else its image on the
     * server ([url], BASE_URL resolved), else null.
     */
    @JvmStatic
    fun pageImage(catalog: Catalog, page: Int, url: String?): Any? {
        val file = Storage.getInstance().getFile(catalog.getLocalLocation(page))
        // The result is Any? because it is either a File or a String; it is null only when the
        // file is missing and url is null.
        return if (file.isFile) file else url?.let { URLHelper.prepareUrl(it) }
    }
}
