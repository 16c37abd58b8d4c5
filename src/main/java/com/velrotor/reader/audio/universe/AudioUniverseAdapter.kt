/*
 * Renders two kinds of rows in one list, episode cards and podcast cards, chosen by the sealed
 * AudioUniverseItem subtype. getItemViewType returns a layout resource id, and onCreateViewHolder
 * inflates that id directly, so both layouts must contain every view that ItemViewHolder looks up.
 * Binding copies text from the item, styles episode cards from the optional configuration,
 * connects taps to the item's own listeners and loads the cover with Glide. The DiffUtil callback
 * matches rows by subtype plus id, so list updates animate row by row.
 */
package com.velrotor.reader.audio.universe

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DateHelper

/**
 * The podcast lists: episode cards of the podcast module (styled by its [configuration]; the
 * episode that was tapped last is highlighted) and the podcasts of the podcasts tab.
 */
class AudioUniverseAdapter(
    private val requestManager: RequestManager,
    private val configuration: PodcastModuleConfiguration?
) : ListAdapter<AudioUniverseItem, AudioUniverseAdapter.ItemViewHolder>(DIFF) {

    /**
     * Looks up all five views as soon as a holder is built, so each row layout must define every
     * id or the non-null properties fail at construction.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: CardView = view.findViewById(R.id.audio_universe_card)
        val image: ImageView = view.findViewById(R.id.audio_universe_image)
        val label: TextView = view.findViewById(R.id.audio_universe_label)
        val title: TextView = view.findViewById(R.id.audio_universe_title)
        val info: TextView = view.findViewById(R.id.audio_universe_info)
    }

    /**
     * The layout id also serves as the view type. Any subtype other than PodcastModuleItem gets
     * the podcast layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is AudioUniverseItem.PodcastModuleItem) R.layout.audio_universe_episode_item else R.layout.audio_universe_podcast_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AudioUniverseItem.PodcastModuleItem -> {
                val resources = item.appResources
                // The highlighted id is read once at bind time, so a change only shows after the
                // row is bound again.
                val highlighted = item.podcastModuleClicks.provideHighLightContentId().value == item.episode.id
                holder.label.text = item.podcast.podcast.title
                holder.title.text = item.episode.title
                // The duration is scaled by 1000 before AudioItem.formatTime, so a duration of 95
                // is passed as 95000.
                holder.info.text = resources.getString(
                    R.string.podcast_episode_info,
                    DateHelper.formatDate(item.date, resources.getString(R.string.podcast_date_format)),
                    AudioItem.formatTime(item.episode.duration * 1000)
                )
                // Headline size and colour are set only when the configuration gives them;
                // otherwise the view keeps the value it already has.
                configuration?.moduleItemHeadlineSize?.let { holder.title.textSize = it.toFloat() }
                color(configuration?.moduleItemHeadlineColor)?.let { holder.title.setTextColor(it) }
                // The highlight colour wins. Otherwise the configured background is used, and
                // white when that is absent or cannot be parsed, so every bind sets the card
                // colour.
                holder.card.setCardBackgroundColor(
                    if (highlighted) resources.getColor(R.color.podcast_highlight) else color(configuration?.moduleItemBackgroundColor) ?: Color.WHITE
                )
                holder.itemView.setOnClickListener { item.podcastModuleClicks.onEpisodeClick(item.episode) }
                // The label has its own listener, so a tap on it opens the podcast and does not
                // trigger the episode tap set on the whole row.
                holder.label.setOnClickListener { item.podcastModuleListClick.onPodcastClicked(item.podcast.podcast) }
                loadImage(holder, item.podcast.podcast.imageUrl)
            }
            is AudioUniverseItem.PodcastItem -> {
                // Passes only the count, and AppResources then uses that count as the format
                // argument too.
                holder.label.text = item.appResources.getQuantityString(R.plurals.podcast_episode_count, item.podcast.episodes.size)
                holder.title.text = item.podcast.podcast.title
                holder.info.text = item.podcast.podcast.description
                holder.itemView.setOnClickListener { item.listener.onPodcastClicked(item.podcast.podcast) }
                loadImage(holder, item.podcast.podcast.imageUrl)
            }
        }
    }

    /**
     * For a null url, the pending Glide request for this recycled view is cleared first, so an
     * older load cannot land on it, and then the placeholder is shown.
     */
    private fun loadImage(holder: ItemViewHolder, url: String?) {
        if (url == null) {
            requestManager.clear(holder.image)
            holder.image.setImageResource(R.drawable.placeholder)
        } else {
            requestManager.load(URLHelper.prepareUrl(url)).placeholder(R.drawable.placeholder).into(holder.image)
        }
    }

    /**
     * Returns null for null input and for any string that Color.parseColor rejects, because the
     * exception is caught by runCatching.
     */
    private fun color(value: String?): Int? = value?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    private companion object {
        /**
         * Two rows are the same only if they have the same subtype and the same id, so an episode
         * and a podcast that share an id stay distinct rows. Content equality uses the data-class
         * equals, which covers every constructor property.
         */
        val DIFF = object : DiffUtil.ItemCallback<AudioUniverseItem>() {
            override fun areItemsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) =
                oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: AudioUniverseItem, newItem: AudioUniverseItem) = oldItem == newItem
        }
    }
}
