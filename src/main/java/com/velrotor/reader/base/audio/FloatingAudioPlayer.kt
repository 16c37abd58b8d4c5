/*
 * Adds a small floating player to each activity's content frame when it resumes. It uses the
 * shared AudioPlayerHelper for state and actions and a per-activity FloatingAudioPlayerViewModel
 * for whether the user closed it. It redraws when the current track or play state changes, and
 * every second for the position. The other lifecycle callbacks are empty because only the resume
 * is needed.
 */
package com.velrotor.reader.base.audio

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.R
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.merge

/**
 * Puts the floating player over every screen: the current track's title and position with
 * play/pause and close; a tap on the title opens the player ([AudioPlayerUIBottomSheet]).
 * [install] it once when the application starts.
 */
class FloatingAudioPlayer(private val audioPlayerHelper: AudioPlayerHelper) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // The root content frame of the activity's window; the floating view is added on top of
        // it.
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Resume runs every time the activity returns. The id check means the view and both
        // coroutines are added only once per activity. Non-FragmentActivity screens are skipped
        // because the bottom sheet and view model need one.
        if (activity !is FragmentActivity || content == null || content.findViewById<View>(R.id.audio_floating_player) != null) {
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.audio_floating_player, content, false)
        // Added last, so it draws above the screen's own content.
        content.addView(view)
        // Scoped to the activity: closing the player in one screen does not hide it in another.
        val viewModel = ViewModelProvider(activity).get(FloatingAudioPlayerViewModel::class.java)
        val title = view.findViewById<TextView>(R.id.audio_floating_title)
        val position = view.findViewById<TextView>(R.id.audio_floating_position)
        val playPause = view.findViewById<ImageButton>(R.id.audio_floating_play_pause)
        // Reads all state fresh on each call, so each trigger can simply call it.
        val render = {
            val item = audioPlayerHelper.current.value
            view.visibility = if (viewModel.isShown(item)) View.VISIBLE else View.GONE
            title.text = item?.title
            position.text = AudioItem.formatTime(audioPlayerHelper.position)
            playPause.setImageResource(if (audioPlayerHelper.isPlaying.value) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
        playPause.setOnClickListener { audioPlayerHelper.togglePlayPause() }
        // close changes no flow, so the view is redrawn here at once to hide it.
        view.findViewById<View>(R.id.audio_floating_close).setOnClickListener {
            viewModel.close(audioPlayerHelper.current.value)
            render()
        }
        view.findViewById<View>(R.id.audio_floating_info).setOnClickListener {
            AudioPlayerUIBottomSheet().show(activity.supportFragmentManager, AudioPlayerUIBottomSheet.TAG)
        }
        // Redraws on every change of track or play state while the activity is at least started.
        activity.lifecycleScope.launchWhenStarted {
            merge(audioPlayerHelper.current, audioPlayerHelper.isPlaying).collect { render() }
        }
        // Position has no flow, so it is polled once a second; the loop is suspended while the
        // activity is not resumed.
        activity.lifecycleScope.launchWhenResumed {
            while (true) {
                delay(1000)
                render()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * One callback serves every activity of the application.
         */
        fun install(application: Application, audioPlayerHelper: AudioPlayerHelper) {
            application.registerActivityLifecycleCallbacks(FloatingAudioPlayer(audioPlayerHelper))
        }
    }
}
