package com.velrotor.reader.audio.universe.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One podcast as stored with its episodes, which of them are downloaded, and what can be done with
 * an episode: play it, queue it, download it.
 */
class PodcastOverviewViewModel(
    private val appResources: AppResources,
    private val audioPlayerManager: AudioPlayerManager,
    private val audioPlayerHelper: AudioPlayerHelper,
    private val podcastDaoHelper: PodcastDaoHelper,
    private val navigator: Navigator,
    private val audioPreferences: AudioPreferences
) : BaseViewModel<PodcastWithEpisodes>() {

    private val podcastMutable = MutableLiveData<PodcastWithEpisodes?>()
    val podcast: LiveData<PodcastWithEpisodes?> = podcastMutable

    private val downloadedMutable = MutableLiveData<Set<String>>(emptySet())
    /** The ids of the downloaded episodes. */
    val downloaded: LiveData<Set<String>> = downloadedMutable

    fun load(podcastId: String) {
        viewModelScope.launch {
            val podcast = withContext(Dispatchers.IO) { podcastDaoHelper.getPodcastWithEpisodes(podcastId) }
            downloadedMutable.value = withContext(Dispatchers.IO) {
                podcast?.episodes.orEmpty().filter { podcastDaoHelper.getDownloadedFile(it.id) != null }.map { it.id }.toSet()
            }
            podcastMutable.value = podcast
        }
    }

    fun play(episode: PodcastEpisode) {
        viewModelScope.launch { audioPlayerManager.playEpisode(episode, AudioTrackingSource.PodcastOverview, dialogHelper) }
    }

    /** Queues [episode]; the message to show says whether it was queued or already was. */
    fun addToQueue(episode: PodcastEpisode): String =
        appResources.getString(if (audioPlayerHelper.addToQueue(item(episode))) R.string.podcast_queued else R.string.podcast_already_queued)

    /** Downloads [episode]; the message to show says so. */
    fun download(episode: PodcastEpisode): String {
        audioPlayerHelper.download(item(episode))
        return appResources.getString(R.string.podcast_downloading)
    }

    fun openQueue() = navigator.openAudioQueue()

    private fun item(episode: PodcastEpisode) = AudioItem.of(episode, podcastMutable.value?.podcast?.title.orEmpty())
}
