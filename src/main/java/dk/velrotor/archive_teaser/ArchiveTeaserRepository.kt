package dk.velrotor.archive_teaser

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.network.api.ContentApi

class ArchiveTeaserRepository(private val api: ContentApi) {
    /**
     * Passes "android" as the platform argument ahead of the caller's titles, years and deviation
     * in days (each comma-separated where it holds several).
     */
    suspend fun fetchArchiveTeaser(titles: String, years: String, deviationDays: String): ArchiveTeaserJson {
        val teaser = api.getArchiveTeaser("android", titles, years, deviationDays)
        return teaser
    }
}
