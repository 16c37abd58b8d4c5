/*
 * Tests the floating player, the bottom sheet and the streaming service by playing the first
 * narrated teaser found on the Today page. The main looper's clock is advanced with idleFor, so
 * the playback position moves by known seconds. Play or pause state is read from the drawable each
 * button was given. The second test builds AudioStreamingService from the intent the play tap
 * recorded and sends it the intents behind its notification actions.
 */
package com.velrotor.reader.base.audio

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.testing.AppHarness
import com.velrotor.reader.testing.AppHarness.views
import dk.velrotor.article_teaser.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The players (floating player, bottom sheet) and the streaming service, on a narrated article of the Today page's teasers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AudioPlayerTest {


    /** A teaser's play button plays its narration: the floating player and the bottom sheet show it, its position, play/pause. */
    @Test
    fun narratedTeaserPlaysInTheFloatingPlayerAndTheBottomSheet() {
        val activity = AppHarness.start().get()
        val headline = playNarratedTeaser(activity)
        val floating = activity.findViewById<View>(R.id.audio_floating_player)

        // Five seconds pass while playing, then the player is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        floating.findViewById<View>(R.id.audio_floating_play_pause).performClick()
        AppHarness.idle()
        assertFalse(playing(floating.findViewById(R.id.audio_floating_play_pause)))
        // Five more seconds pass while paused, yet the position stays at 0:05, so a paused player
        // does not advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("0:05", floating.findViewById<TextView>(R.id.audio_floating_position).text.toString())

        floating.findViewById<View>(R.id.audio_floating_info).performClick()
        AppHarness.idle()
        val sheet = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(AudioPlayerUIBottomSheet.TAG) as DialogFragment
        val view = sheet.requireView()
        assertEquals(headline, view.findViewById<TextView>(R.id.audio_player_title).text.toString())
        assertEquals("0:05", view.findViewById<TextView>(R.id.audio_player_position).text.toString())
        // Only a single narration is playing and nothing is queued, so next is disabled.
        assertFalse(view.findViewById<View>(R.id.audio_player_next).isEnabled)
        view.findViewById<View>(R.id.audio_player_play_pause).performClick()
        AppHarness.idle()
        // Play on the sheet resumes playback, and both buttons must switch together.
        assertTrue(playing(view.findViewById(R.id.audio_player_play_pause)))
        assertTrue(playing(floating.findViewById(R.id.audio_floating_play_pause)))
        // Three seconds of playing after the resume: 0:05 + 3 s = 0:08, which is shown after the
        // second pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        view.findViewById<View>(R.id.audio_player_play_pause).performClick()
        AppHarness.idle()
        assertFalse(playing(floating.findViewById(R.id.audio_floating_play_pause)))
        assertEquals("0:08", floating.findViewById<TextView>(R.id.audio_floating_position).text.toString())

        floating.findViewById<View>(R.id.audio_floating_close).performClick()
        assertFalse(floating.isShown)
    }

    /** The streaming service shows the track in its notification; the notification's pause and stop act on the player. */
    @Test
    fun streamingServiceNotifiesTheTrackAndItsActionsPauseAndStop() {
        val activity = AppHarness.start().get()
        val headline = playNarratedTeaser(activity)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Only streaming-service starts are kept. The last one is used, since it carries the
        // latest command sent by the play tap.
        val started = generateSequence { app.nextStartedService }.filter { it.component?.className == AudioStreamingService::class.java.name }.toList()
        assertTrue(started.isNotEmpty())

        // lastForegroundNotification is the notification the service passed to startForeground
        // during this start command.
        val controller = Robolectric.buildService(AudioStreamingService::class.java, started.last()).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(headline, shadowOf(notification).contentTitle)
        // Destructuring takes the first action as pause and the second as stop. Further actions
        // are ignored, and fewer than two throw.
        val (pause, stop) = notification.actions.map { shadowOf(it.actionIntent).savedIntent }

        // Each action's saved intent is sent to the same service instance with a higher start id,
        // as a real notification tap would deliver it.
        controller.withIntent(pause).startCommand(0, 2)
        AppHarness.idle()
        assertFalse(playing(activity.findViewById(R.id.audio_floating_play_pause)))
        controller.withIntent(stop).startCommand(0, 3)
        AppHarness.idle()
        assertFalse(activity.findViewById<View>(R.id.audio_floating_player).isShown)
        // Stop also ends the service through stopSelf.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    /** Taps the play button of the first narrated teaser on the Today page; returns its headline once the floating player shows it. */
    private fun playNarratedTeaser(activity: Activity): String {
        var button: View? = null
        // Narrated teasers may be off screen. Each failed check scrolls the first visible,
        // vertically scrollable list by 200 px, for up to 20_000.
        check(AppHarness.waitUntil(20_000) {
            AppHarness.layOut(activity)
            button = views(activity.window.decorView).firstOrNull { it.id == ViewIds.ID_NARRATION_BUTTON && it.isShown && it.getGlobalVisibleRect(Rect()) }
            if (button == null) views(activity.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.layoutManager?.canScrollVertically() == true && it.getGlobalVisibleRect(Rect()) }?.scrollBy(0, 200)
            button != null
        })
        // Climbs to the teaser's row and collects its texts, so the playing title can be matched
        // to this teaser.
        var row = button!!
        while (row.parent !is RecyclerView) row = row.parent as View
        val texts = views(row).filterIsInstance<TextView>().map { it.text.toString() }.toList()
        button!!.performClick()
        var title: String? = null
        check(AppHarness.waitUntil {
            AppHarness.layOut(activity)
            title = activity.findViewById<View>(R.id.audio_floating_player)?.takeIf { it.isShown }
                ?.findViewById<TextView>(R.id.audio_floating_title)?.text?.toString()
            title != null
        })
        // The floating title must be one of the row's texts; the message shows both when it is
        // not.
        assertTrue("$title in $texts", title in texts)
        assertTrue(playing(activity.findViewById(R.id.audio_floating_play_pause)))
        return title!!
    }

    /**
     * A button counts as playing when it shows the pause icon, that is, when its drawable was
     * created from ic_media_pause.
     */
    private fun playing(button: ImageButton) = shadowOf(button.drawable).createdFromResId == android.R.drawable.ic_media_pause
}
