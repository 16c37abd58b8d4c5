/*
 * Picks one audio feed from the app configuration at construction, collects the repository's
 * podcasts for it and publishes them as list rows. Podcasts without episodes are dropped. Each row
 * gets this view model as its tap listener, and the view model forwards taps to the Navigator.
 */
package com.velrotor.reader.audio.universe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The podcasts tab: the podcasts (with episodes) of the feed that the configuration gives (the
 * "audio" of a region, of the "podcasts" tab item first); a tap opens a podcast. [items] stays empty
 * when no feed is configured or the feed can't be had.
 */
class AudioUniverseViewModel(
    private val audioRepository: AudioRepository,
    private val audioPreferences: AudioPreferences,
    private val appResources: AppResources,
    private val navigator: Navigator
) : ViewModel(), AudioUniverseListClickListener {

    private val itemsMutable = MutableLiveData<List<AudioUniverseItem>>()
    val items: LiveData<List<AudioUniverseItem>> = itemsMutable

    init {
        // Sorting on a Boolean in descending order puts podcasts-type items first, and because the
        // sort is stable the other items keep their order. The first region with a non-null audio
        // entry then wins. For example, with items [home, podcasts], the podcasts item's regions
        // are searched first.
        val audio = AppConfig.getInstance().tabbarConfiguration.tabbarItems.sortedByDescending { it.type == PODCASTS_TAB }
            .flatMap { it.region.orEmpty() }.firstNotNullOfOrNull { it.audio }
        val directory = audio?.directory
        val fileName = audio?.fileName
        // Without both parts there is nothing to load, so an empty list is published at once,
        // which lets the fragment hide its progress bar.
        if (directory == null || fileName == null) {
            itemsMutable.value = emptyList()
        } else {
            viewModelScope.launch {
                // On failure the error is logged, and an empty list is published only if nothing
                // has arrived yet, so rows already shown stay.
                audioRepository.getPodcastsWithEpisodes(directory, fileName).catch {
                    Logging.error(this@AudioUniverseViewModel, "Podcasts of $directory/$fileName failed", it)
                    if (itemsMutable.value == null) itemsMutable.value = emptyList()
                }.collect { podcasts ->
                    itemsMutable.value = podcasts.filter { it.episodes.isNotEmpty() }
                        .map { AudioUniverseItem.PodcastItem(it, appResources, this@AudioUniverseViewModel) }
                }
            }
        }
    }

    override fun onBrowseClicked() {
        navigator.openPodcastBrowser()
    }

    override fun onPodcastClicked(podcast: Podcast) {
        navigator.openPodcast(podcast.id)
    }

    private companion object {
        const val PODCASTS_TAB = "podcasts"
    }
}
