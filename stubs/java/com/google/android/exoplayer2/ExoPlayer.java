// Stand-in for com.google.android.exoplayer2:exoplayer-core 2.x (not served here): the members of
// ExoPlayer that the code calls. No audio is decoded or played (the host has no audio device): the
// player keeps the state, the item and the position of what it is given, the position running on
// the system clock while it plays.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer extends Player {

    final class Builder {

        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new StandInPlayer();
        }
    }

    /** The stand-in player. */
    final class StandInPlayer implements ExoPlayer {

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private MediaItem mediaItem;
        private int playbackState = STATE_IDLE;
        private boolean playWhenReady;
        private long position;
        private long playingSince;

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void setMediaItem(MediaItem mediaItem) {
            boolean wasPlaying = isPlaying();
            this.mediaItem = mediaItem;
            position = 0;
            playingSince = SystemClock.elapsedRealtime();
            if (playbackState != STATE_IDLE) {
                setState(STATE_READY, wasPlaying);
            }
        }

        @Override
        public void prepare() {
            if (mediaItem != null) {
                playingSince = SystemClock.elapsedRealtime();
                // Goes straight to STATE_READY within this call, with no STATE_BUFFERING step; the
                // real player prepares in the background and reports its states later.
                setState(STATE_READY, isPlaying());
            }
        }

        @Override
        public void play() {
            boolean wasPlaying = isPlaying();
            playWhenReady = true;
            playingSince = SystemClock.elapsedRealtime();
            notifyPlaying(wasPlaying);
        }

        @Override
        public void pause() {
            boolean wasPlaying = isPlaying();
            position = getCurrentPosition();
            playWhenReady = false;
            notifyPlaying(wasPlaying);
        }

        @Override
        public void stop() {
            boolean wasPlaying = isPlaying();
            position = getCurrentPosition();
            setState(STATE_IDLE, wasPlaying);
        }

        @Override
        public void seekTo(long positionMs) {
            position = Math.max(0, positionMs);
            playingSince = SystemClock.elapsedRealtime();
        }

        @Override
        public long getCurrentPosition() {
            // The position keeps running with the clock past the media's end, because this stub
            // never reaches STATE_ENDED, unlike the real player.
            return isPlaying() ? position + SystemClock.elapsedRealtime() - playingSince : position;
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady && playbackState == STATE_READY;
        }

        @Override
        public int getPlaybackState() {
            return playbackState;
        }

        private void setState(int state, boolean wasPlaying) {
            if (state != playbackState) {
                playbackState = state;
                for (Listener listener : listeners) {
                    listener.onPlaybackStateChanged(state);
                }
            }
            notifyPlaying(wasPlaying);
        }

        private void notifyPlaying(boolean wasPlaying) {
            boolean playing = isPlaying();
            if (playing != wasPlaying) {
                for (Listener listener : listeners) {
                    listener.onIsPlayingChanged(playing);
                }
            }
        }
    }
}
