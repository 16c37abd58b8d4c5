/*
 * Shows one podcast from PodcastOverviewViewModel. The header views and the action bar title
 * follow the podcast LiveData, and the private EpisodeAdapter shows the episodes with play, queue
 * and download buttons. The podcast id comes from the fragment arguments. onResume reloads the
 * podcast and listens for local download broadcasts, each of which triggers another reload so
 * finished downloads show as done. Button taps go to the view model, and the messages it returns
 * appear in Snackbars.
 */
package com.velrotor.reader.audio.universe.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * A podcast: its cover, title and description, and its episodes, each to play, to queue or to
 * download.
 */
class PodcastOverviewFragment : Hilt_PodcastOverviewFragment() {

    /**
     * Assigned in onCreateView, and read by the receiver and the adapter, so neither may run
     * before the view is created.
     */
    private lateinit var viewModel: PodcastOverviewViewModel

    /**
     * Reloads the whole podcast when a download broadcast arrives, which recomputes the set of
     * downloaded episodes; it is registered only between onResume and onPause.
     */
    private val downloaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = viewModel.load(requireArguments().getString(PODCAST_ID).orEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.podcast_overview_fragment, container, false)
        viewModel = ViewModelProvider(this).get(PodcastOverviewViewModel::class.java)
        // The view model uses this for playback; if the host activity is not a DialogHelper, it
        // gets null.
        viewModel.dialogHelper = activity as? DialogHelper
        val adapter = EpisodeAdapter()
        view.findViewById<RecyclerView>(R.id.podcast_overview_episodes).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // A null podcast, meaning nothing is stored under the id, blanks the title and description
        // and empties the list, while the image keeps whatever it last showed.
        viewModel.podcast.observe(viewLifecycleOwner) { podcast ->
            view.findViewById<TextView>(R.id.podcast_overview_title).text = podcast?.podcast?.title
            view.findViewById<TextView>(R.id.podcast_overview_description).text = podcast?.podcast?.description
            podcast?.podcast?.imageUrl?.let {
                Glide.with(this).load(URLHelper.prepareUrl(it)).placeholder(R.drawable.placeholder).into(view.findViewById<ImageView>(R.id.podcast_overview_image))
            }
            (activity as? AppCompatActivity)?.supportActionBar?.title = podcast?.podcast?.title
            // The adapter does no diffing, so every update binds all rows again.
            adapter.episodes = podcast?.episodes.orEmpty()
            adapter.notifyDataSetChanged()
        }
        // Each LiveData replaces its own field and binds all rows again, so the screen ends up
        // correct whichever of the two arrives first.
        viewModel.downloaded.observe(viewLifecycleOwner) {
            adapter.downloaded = it
            adapter.notifyDataSetChanged()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up downloads that finished while the receiver was
        // unregistered.
        viewModel.load(requireArguments().getString(PODCAST_ID).orEmpty())
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(downloaded, IntentFilter(AudioDownloadService.ACTION_DOWNLOADED))
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so each resume registers the receiver once and
        // each pause removes it.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(downloaded)
        super.onPause()
    }

    /**
     * An inner class so it can reach viewModel and the fragment's getString. The observers replace
     * both fields wholesale and then call notifyDataSetChanged.
     */
    private inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {
        var episodes: List<PodcastEpisode> = emptyList()
        var downloaded: Set<String> = emptySet()

        inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.podcast_episode_title)
            val info: TextView = view.findViewById(R.id.podcast_episode_info)
            val description: TextView = view.findViewById(R.id.podcast_episode_description)
            val play: ImageButton = view.findViewById(R.id.podcast_episode_play)
            val queue: ImageButton = view.findViewById(R.id.podcast_episode_queue)
            val download: ImageButton = view.findViewById(R.id.podcast_episode_download)
        }

        override fun getItemCount() = episodes.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EpisodeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.podcast_overview_episode_item, parent, false))

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            val episode = episodes[position]
            // Download state is looked up by episode id in the set that the view model computed.
            val isDownloaded = episode.id in downloaded
            holder.title.text = episode.title
            // The duration is scaled by 1000 as in the module cards, so 60 is passed as 60000.
            holder.info.text = getString(
                R.string.podcast_episode_info,
                DateHelper.formatDate(episode.published, getString(R.string.podcast_date_format)),
                AudioItem.formatTime(episode.duration * 1000)
            )
            holder.description.text = episode.description
            holder.play.setOnClickListener { viewModel.play(episode) }
            // The Snackbar text is whatever addToQueue returns (queued or already queued), and its
            // action opens the queue.
            holder.queue.setOnClickListener {
                Snackbar.make(it, viewModel.addToQueue(episode), Snackbar.LENGTH_SHORT)
                    .setAction(R.string.podcast_show_queue) { viewModel.openQueue() }
                    .show()
            }
            // A downloaded episode's button is disabled and shows the system done icon; this state
            // changes only after the next reload.
            holder.download.isEnabled = !isDownloaded
            holder.download.setImageResource(if (isDownloaded) android.R.drawable.stat_sys_download_done else android.R.drawable.stat_sys_download)
            holder.download.contentDescription = getString(if (isDownloaded) R.string.podcast_downloaded else R.string.podcast_download)
            holder.download.setOnClickListener { Snackbar.make(it, viewModel.download(episode), Snackbar.LENGTH_SHORT).show() }
        }
    }

    companion object {
        private const val PODCAST_ID = "podcast_id"

        /**
         * The id is stored in the arguments, so it survives recreation and can be reloaded in
         * onResume.
         */
        fun newInstance(podcastId: String) = PodcastOverviewFragment().apply { arguments = Bundle().apply { putString(PODCAST_ID, podcastId) } }
    }
}
