/*
 * Full player as a bottom-sheet dialog fragment, opened from the floating player under TAG. It
 * observes the current track, play state and queue from AudioPlayerUIViewModel and turns clicks
 * and seek-bar drags into calls on that model. A coroutine refreshes the position once a second
 * while the view is resumed. The sheet dismisses itself when the current track becomes null.
 */
package com.velrotor.reader.base.audio.player

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.AudioItem
import kotlinx.coroutines.delay

/**
 * The player, as a bottom sheet: title and podcast (a tap opens the podcast) of the current track,
 * its position on a seek bar, play/pause, the next track and the queue. Closes when nothing plays.
 */
class AudioPlayerUIBottomSheet : Hilt_AudioPlayerUIBottomSheet() {

    private lateinit var viewModel: AudioPlayerUIViewModel

    /**
     * Uses the fragment's theme for the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.audio_player_bottom_sheet, container, false)
        // Scoped to this sheet, so each time the sheet opens it gets a new model.
        viewModel = ViewModelProvider(this).get(AudioPlayerUIViewModel::class.java)
        val title = view.findViewById<TextView>(R.id.audio_player_title)
        val subtitle = view.findViewById<TextView>(R.id.audio_player_subtitle)
        val seekBar = view.findViewById<SeekBar>(R.id.audio_player_seek_bar)
        val position = view.findViewById<TextView>(R.id.audio_player_position)
        val duration = view.findViewById<TextView>(R.id.audio_player_duration)
        val playPause = view.findViewById<ImageButton>(R.id.audio_player_play_pause)
        val next = view.findViewById<View>(R.id.audio_player_next)

        // The seek bar works in whole seconds. 90,500 ms shows "1:30" and sets the progress to 90.
        val showPosition = {
            val ms = viewModel.position
            position.text = AudioItem.formatTime(ms)
            seekBar.progress = (ms / 1000).toInt()
        }
        viewModel.current.observe(viewLifecycleOwner) { item ->
            if (item == null) {
                // Allowing state loss lets the sheet close even when the track ends after the
                // activity saved its state.
                dismissAllowingStateLoss()
                return@observe
            }
            title.text = item.title
            subtitle.text = item.subtitle
            // duration is in seconds and formatTime takes ms, so it is scaled by 1000.
            duration.text = AudioItem.formatTime(item.duration * 1000)
            // Seconds, the same unit as the progress set in showPosition.
            seekBar.max = item.duration.toInt()
            showPosition()
        }
        viewModel.isPlaying.observe(viewLifecycleOwner) {
            playPause.setImageResource(if (it) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
        // Next is disabled when the queue is empty.
        viewModel.queue.observe(viewLifecycleOwner) { next.isEnabled = it.isNotEmpty() }

        playPause.setOnClickListener { viewModel.togglePlayPause() }
        next.setOnClickListener { viewModel.next() }
        subtitle.setOnClickListener { viewModel.openPodcast() }
        view.findViewById<View>(R.id.audio_player_queue).setOnClickListener { viewModel.openQueue() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags seek. The progress set by showPosition also calls this method, and
                // without the check it would seek to the rounded-down second on every tick.
                if (fromUser) {
                    // Progress is in seconds; seekTo takes ms.
                    viewModel.seekTo(progress * 1000L)
                    showPosition()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        // Tied to the view's lifecycle: the loop pauses while the sheet is not resumed and ends
        // with its view.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            while (true) {
                delay(1000)
                showPosition()
            }
        }
        return view
    }

    companion object {
        const val TAG = "AudioPlayerUIBottomSheet"
    }
}
