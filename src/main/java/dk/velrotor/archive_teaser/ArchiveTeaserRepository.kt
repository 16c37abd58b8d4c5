package dk.velrotor.archive_teaser

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.network.api.ContentApi

class ArchiveTeaserRepository(private val api: ContentApi) {
    /**
     * Passes "android" as the platform argument ahead of the caller's filter, year and sort order.
     */
    suspend fun fetchArchiveTeaser(orderFilter: String, year: String, sortOrder: String): ArchiveTeaserJson {
        val teaser = api.getArchiveTeaser("android", orderFilter, year, sortOrder)
        return teaser
    }
}
