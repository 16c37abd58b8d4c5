/*
 * Shows the player's queue and current track from AudioQueueViewModel. Taps and the remove buttons
 * call the view model directly. A drag first moves the row in the adapter's own list and then
 * tells the view model, and the queue observer skips binding again when the emitted list already
 * equals what the adapter holds. The download button starts AudioDownloadQueueService.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.audio.AudioItem
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService

/**
 * The queue: the current track, then the queued ones; a tap plays one, its button removes it,
 * dragging it (long press) moves it; "download all" downloads the queue.
 */
class AudioQueueFragment : Hilt_AudioQueueFragment() {

    private lateinit var viewModel: AudioQueueViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.audio_queue_fragment, container, false)
        viewModel = ViewModelProvider(this).get(AudioQueueViewModel::class.java)
        val nowPlaying = view.findViewById<TextView>(R.id.audio_queue_now_playing)
        val empty = view.findViewById<View>(R.id.audio_queue_empty)
        val adapter = QueueAdapter()
        val list = view.findViewById<RecyclerView>(R.id.audio_queue_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Rows can only be dragged up or down; the swipe directions are 0, so swiping is off and
        // onSwiped is left empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Positions are read before the local list changes. For example, dragging row 0
                // onto row 2 removes A and inserts it at 2, so [A,B,C] becomes [B,C,A], and the
                // same indices go to the view model.
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // Copies the list and moves the one element, so the adapter matches
                // notifyItemMoved before the helper's queue emits.
                adapter.items = adapter.items.toMutableList().apply { add(to, removeAt(from)) }
                adapter.notifyItemMoved(from, to)
                // ItemTouchHelper calls onMove for each step, so a long drag sends several moves
                // of one position each, in turn.
                viewModel.move(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(list)
        // The view model builds the text from the current item; null gives the nothing-playing
        // text.
        viewModel.current.observe(viewLifecycleOwner) { nowPlaying.text = viewModel.nowPlaying(it) }
        viewModel.queue.observe(viewLifecycleOwner) {
            // A move made by dragging is already shown.
            if (it != adapter.items) {
                adapter.items = it
                adapter.notifyDataSetChanged()
            }
            // The empty view is updated on every emission, including those where no rebind
            // happens.
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        // Only a context is passed; the service decides which items it downloads.
        view.findViewById<View>(R.id.audio_queue_download).setOnClickListener { AudioDownloadQueueService.start(requireContext()) }
        return view
    }

    /**
     * An inner class so it can reach viewModel and getString. Both the drag callback and the queue
     * observer replace items.
     */
    private inner class QueueAdapter : RecyclerView.Adapter<QueueAdapter.QueueViewHolder>() {
        var items: List<AudioItem> = emptyList()

        inner class QueueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.audio_queue_item_title)
            val subtitle: TextView = view.findViewById(R.id.audio_queue_item_subtitle)
            val remove: View = view.findViewById(R.id.audio_queue_item_remove)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            QueueViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_queue_item, parent, false))

        override fun onBindViewHolder(holder: QueueViewHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            // Fills the same format as the episode rows, with the subtitle and the duration scaled
            // by 1000.
            holder.subtitle.text = getString(R.string.podcast_episode_info, item.subtitle, AudioItem.formatTime(item.duration * 1000))
            // The listeners capture the item at bind time; after a drag the holder and its item
            // move together, so a tap still acts on the right track.
            holder.itemView.setOnClickListener { viewModel.play(item) }
            holder.remove.setOnClickListener { viewModel.remove(item) }
        }
    }
}
