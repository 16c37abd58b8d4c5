/*
 * A SQLiteOpenHelper over podcasts.db with three tables. podcasts records each podcast's feed and
 * its position in that feed, episodes links to a podcast through podcast_id, and downloads holds
 * one file path per episode id. savePodcasts replaces a feed wholesale, while downloads are
 * written and removed one at a time and nothing here ties them to the episodes table. Reads build
 * PodcastWithEpisodes from one query for the podcast and a second for its episodes.
 */
package com.velrotor.reader.base.database.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import javax.inject.Inject

/**
 * The podcasts stored on the device: those of each feed (a feed is "directory/file name" of the
 * configuration) with their episodes, and the episodes downloaded for listening offline. Call it
 * off the main thread.
 */
class PodcastDaoHelper @Inject constructor(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    /** An episode's audio file on the device, stored at [downloadedAt] (ms). */
    data class Download(val episodeId: String, val file: String, val downloadedAt: Long)

    override fun onCreate(db: SQLiteDatabase) {
        /**
         * position is the index in the list given to savePodcasts; it is used to return a feed in
         * that order.
         */
        db.execSQL("CREATE TABLE podcasts (id TEXT PRIMARY KEY, feed TEXT NOT NULL, position INTEGER, title TEXT, description TEXT, image_url TEXT)")
        db.execSQL(
            "CREATE TABLE episodes (id TEXT PRIMARY KEY, podcast_id TEXT NOT NULL, title TEXT, description TEXT, published TEXT," +
                " duration INTEGER, audio_url TEXT)"
        )
        /**
         * episode_id as the primary key allows one file per episode, which setDownloadedFile
         * replaces.
         */
        db.execSQL("CREATE TABLE downloads (episode_id TEXT PRIMARY KEY, file TEXT NOT NULL, downloaded_at INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Replaces what is stored of [feed] by [podcasts], in their order. */
    fun savePodcasts(feed: String, podcasts: List<PodcastWithEpisodes>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Episodes are deleted first because the subquery finds them through the podcasts rows
            // that the next line deletes.
            db.delete("episodes", "podcast_id IN (SELECT id FROM podcasts WHERE feed = ?)", arrayOf(feed))
            db.delete("podcasts", "feed = ?", arrayOf(feed))
            // Each element gives the podcast and its episodes; position counts from 0 in list
            // order.
            podcasts.forEachIndexed { position, (podcast, episodes) ->
                db.insertWithOnConflict("podcasts", null, ContentValues().apply {
                    put("id", podcast.id)
                    put("feed", feed)
                    put("position", position)
                    put("title", podcast.title)
                    put("description", podcast.description)
                    put("image_url", podcast.imageUrl)
                }, SQLiteDatabase.CONFLICT_REPLACE)
                episodes.forEach { episode ->
                    db.insertWithOnConflict("episodes", null, ContentValues().apply {
                        put("id", episode.id)
                        put("podcast_id", podcast.id)
                        put("title", episode.title)
                        put("description", episode.description)
                        put("published", episode.published)
                        put("duration", episode.duration)
                        put("audio_url", episode.audioUrl)
                    }, SQLiteDatabase.CONFLICT_REPLACE)
                }
            }
            // An exception before this point makes endTransaction roll back, keeping the feed's
            // old rows.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The podcasts of [feed] with their episodes (newest first), in the feed's order. */
    fun getPodcastsWithEpisodes(feed: String): List<PodcastWithEpisodes> =
        readableDatabase.query("podcasts", null, "feed = ?", arrayOf(feed), null, null, "position").use { c ->
            generateSequence { if (c.moveToNext()) c.podcast() else null }.toList()
        }.map { PodcastWithEpisodes(it, getEpisodes(it.id)) }

    /**
     * Null when no podcast has the id; otherwise its episodes are loaded by a second query after
     * the podcast cursor is closed.
     */
    fun getPodcastWithEpisodes(podcastId: String): PodcastWithEpisodes? =
        readableDatabase.query("podcasts", null, "id = ?", arrayOf(podcastId), null, null, null).use { c ->
            if (c.moveToFirst()) c.podcast() else null
        }?.let { PodcastWithEpisodes(it, getEpisodes(it.id)) }

    /**
     * Reads the podcast alone, without a query for its episodes.
     */
    fun getPodcast(podcastId: String): Podcast? =
        readableDatabase.query("podcasts", null, "id = ?", arrayOf(podcastId), null, null, null).use { c ->
            if (c.moveToFirst()) c.podcast() else null
        }

    /**
     * Newest first by the published text, with id breaking ties so that equal dates keep a fixed
     * order.
     */
    private fun getEpisodes(podcastId: String): List<PodcastEpisode> =
        readableDatabase.query("episodes", null, "podcast_id = ?", arrayOf(podcastId), null, null, "published DESC, id").use { c ->
            generateSequence {
                if (c.moveToNext()) {
                    PodcastEpisode(
                        c.string("id")!!, c.string("podcast_id")!!, c.string("title").orEmpty(), c.string("description").orEmpty(),
                        c.string("published").orEmpty(), c.getLong(c.getColumnIndexOrThrow("duration")), c.string("audio_url").orEmpty()
                    )
                } else null
            }.toList()
        }

    /**
     * Replaces any earlier file of the episode and stamps the current time, which
     * getDownloadsOlderThan compares against.
     */
    fun setDownloadedFile(episodeId: String, file: String) {
        writableDatabase.insertWithOnConflict("downloads", null, ContentValues().apply {
            put("episode_id", episodeId)
            put("file", file)
            put("downloaded_at", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The path of the downloaded audio file of [episodeId], or null. */
    fun getDownloadedFile(episodeId: String): String? =
        readableDatabase.query("downloads", arrayOf("file"), "episode_id = ?", arrayOf(episodeId), null, null, null).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }

    /** The downloads stored before [time] (ms). */
    fun getDownloadsOlderThan(time: Long): List<Download> =
        readableDatabase.query("downloads", null, "downloaded_at < ?", arrayOf(time.toString()), null, null, "downloaded_at").use { c ->
            generateSequence {
                // Rows come oldest first; the time was passed as text, which SQLite compares
                // numerically against the INTEGER downloaded_at column.
                if (c.moveToNext()) Download(c.string("episode_id")!!, c.string("file")!!, c.getLong(c.getColumnIndexOrThrow("downloaded_at"))) else null
            }.toList()
        }

    /**
     * Removes only the row; the audio file on the device is not deleted here.
     */
    fun deleteDownload(episodeId: String) {
        writableDatabase.delete("downloads", "episode_id = ?", arrayOf(episodeId))
    }

    /**
     * getColumnIndexOrThrow makes a missing column throw instead of reading at index -1.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))

    /**
     * id is asserted non-null; a null image_url stays null, while a null title or description
     * becomes empty.
     */
    private fun Cursor.podcast() = Podcast(string("id")!!, string("title").orEmpty(), string("description").orEmpty(), string("image_url"))

    companion object {
        private const val NAME = "podcasts.db"
        private const val VERSION = 1
    }
}
