// Stand-in for YouTubePlayer of the YouTube Android Player API (not served here): the player the
// YouTubePlayerView hands out, with the members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads the video and plays it from the given position. */
    void loadVideo(String videoId, int timeMillis);

    int getCurrentTimeMillis();

    boolean isPlaying();

    void release();

    /** Changing the state tells the fullscreen listener. */
    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setFullscreenControlFlags(int flags);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
