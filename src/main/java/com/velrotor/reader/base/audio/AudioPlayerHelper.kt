/*
 * Single owner of the ExoPlayer and of the playback state the views observe. Three StateFlows
 * carry that state: the current track, whether it plays, and the queue. Every queue change goes
 * through setQueue, which updates the flow and stores the queue as JSON in the audio preferences.
 * The queue is read back from there when the helper is created. play chooses a local file or the
 * server URL and also updates AudioStreamingService. The player's end-of-track event calls
 * skipToNext, which chains the queue until it is empty and then stops.
 */
package com.velrotor.reader.base.audio

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.AudioPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import java.io.File
import javax.inject.Inject

/**
 * The app's one audio player: the track it plays ([current]), whether it plays, where it is, and
 * the queue of tracks that follow (kept in the audio preferences). Call it on the main thread.
 * A track plays from its downloaded file when there is one, else from the server; when it ends
 * the first track of the queue follows.
 */
class AudioPlayerHelper @Inject constructor(
    private val context: Context,
    private val audioPreferences: AudioPreferences,
    private val podcastDaoHelper: PodcastDaoHelper
) {
    private val currentMutable = MutableStateFlow<AudioItem?>(null)
    val current: StateFlow<AudioItem?> = currentMutable.asStateFlow()

    private val playingMutable = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = playingMutable.asStateFlow()

    /**
     * The queue is restored at construction, so it survives a process restart. The current track
     * does not survive.
     */
    private val queueMutable = MutableStateFlow(readQueue())
    val queue: StateFlow<List<AudioItem>> = queueMutable.asStateFlow()

    /**
     * Built on first use. Reading position with nothing current never builds it.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context).build().also {
            it.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    playingMutable.value = isPlaying
                    // Keeps the streaming service in step with every play or pause, including ones
                    // not started here.
                    AudioStreamingService.update(context)
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        // The queue drives what follows a finished track: its first item plays, or
                        // playback stops when it is empty.
                        skipToNext()
                    }
                }
            })
        }
    }

    /** The position in the current track, in ms. */
    val position: Long
        get() = if (currentMutable.value != null) player.currentPosition else 0

    /** Plays [item] from its start; it leaves the queue if it was queued. */
    fun play(item: AudioItem) {
        // Removed from the queue first, so a queued track that is started directly does not play
        // twice.
        setQueue(queueMutable.value.filter { it.id != item.id })
        currentMutable.value = item
        // Replaces whatever was loaded; the new track starts at 0.
        player.setMediaItem(MediaItem.fromUri(source(item)))
        player.prepare()
        player.play()
        AudioStreamingService.update(context)
    }

    /** Plays the first of [items] and queues the others in place of the queue. */
    fun playAll(items: List<AudioItem>) {
        if (items.isEmpty()) return
        // Duplicates of the first id are also removed by play. [A, B, A] queues [B, A], then
        // playing A leaves [B].
        setQueue(items.drop(1))
        play(items.first())
    }

    fun togglePlayPause() {
        when {
            // Without a current track there is nothing to resume, so the call does nothing.
            currentMutable.value == null -> return
            player.isPlaying -> player.pause()
            // An idle player, for example after an error, has to be prepared again before play can
            // start.
            player.playbackState == Player.STATE_IDLE -> {
                player.prepare()
                player.play()
            }
            else -> player.play()
        }
    }

    /** Ends playback: nothing is current any more; the queue stays. */
    fun stop() {
        player.stop()
        currentMutable.value = null
        AudioStreamingService.update(context)
    }

    fun seekTo(positionMs: Long) {
        if (currentMutable.value != null) {
            // Negative positions are clamped to 0. With nothing current the call is ignored.
            player.seekTo(positionMs.coerceAtLeast(0))
        }
    }

    /** Plays the first track of the queue, or stops when the queue is empty. */
    fun skipToNext() {
        // play removes that first item from the queue, so each end of track shortens the queue by
        // one.
        queueMutable.value.firstOrNull()?.let { play(it) } ?: stop()
    }

    /** Queues [item] at the end; false when it is already queued or playing. */
    fun addToQueue(item: AudioItem): Boolean {
        // Tracks are matched by id only. An item equal in id to the current track or a queued one
        // is refused.
        if (item.id == currentMutable.value?.id || queueMutable.value.any { it.id == item.id }) {
            return false
        }
        setQueue(queueMutable.value + item)
        return true
    }

    fun removeFromQueue(id: String) {
        setQueue(queueMutable.value.filter { it.id != id })
    }

    /** Moves the queued track at [from] to [to]. */
    fun moveInQueue(from: Int, to: Int) {
        val queue = queueMutable.value.toMutableList()
        if (from in queue.indices && to in queue.indices) {
            // Indexes apply to the current queue. Moving 0 to 2 in [A, B, C] removes A to give [B,
            // C], then inserts it at 2 to give [B, C, A]. Out-of-range indexes change nothing.
            queue.add(to, queue.removeAt(from))
            setQueue(queue)
        }
    }

    /** Downloads [item] for listening offline. */
    fun download(item: AudioItem) {
        AudioDownloadService.download(context, item)
    }

    private fun source(item: AudioItem): String =
        podcastDaoHelper.getDownloadedFile(item.id)?.let { File(it) }?.takeIf { it.exists() }?.let { Uri.fromFile(it).toString() }
            ?: URLHelper.prepareUrl(item.url)

    private fun setQueue(queue: List<AudioItem>) {
        queueMutable.value = queue
        // Stored as a JSON array of AudioItem.toJson objects. apply() writes asynchronously, after
        // the flow has already changed.
        audioPreferences.preferences.edit().putString(QUEUE, JSONArray(queue.map { it.toJson() }).toString()).apply()
    }

    private fun readQueue(): List<AudioItem> {
        // No stored queue reads as "[]", which is an empty queue.
        val json = JSONArray(audioPreferences.preferences.getString(QUEUE, null) ?: "[]")
        return (0 until json.length()).map { AudioItem.fromJson(json.getJSONObject(it)) }
    }

    private companion object {
        const val QUEUE = "queue"
    }
}
