// Stand-in for com.google.android.exoplayer2:exoplayer-core 2.x (not served here): the members of
// Player that the code calls.
package com.google.android.exoplayer2;

/** A player of one media item: its playback state, whether it plays and where it is. */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of the player's changes. */
    interface Listener {
        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }
    }

    void addListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void play();

    void pause();

    void stop();

    void seekTo(long positionMs);

    long getCurrentPosition();

    boolean isPlaying();

    int getPlaybackState();
}
