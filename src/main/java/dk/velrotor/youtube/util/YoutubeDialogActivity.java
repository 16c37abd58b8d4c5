/*
 * Plays one YouTube video full screen in an activity with no title bar and hands the playback
 * position back to the caller. onCreate reads the video id and a start time from the intent
 * extras, then initializes the player view with the developer API key. onInitializationSuccess
 * forces full screen and loads the video at that time. Pressing back and leaving full screen both
 * go through finishWithResult, which returns the current time and playing state and releases the
 * player. Lifecycle callbacks report pause, resume and destroy to the application tracker.
 */
package dk.velrotor.youtube.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.ApplicationTrackerHelper;

import generated.youtube.res.YoutubeLayoutIds;
import generated.youtube.res.YoutubeStringIds;
import generated.youtube.res.YoutubeViewIds;

public class YoutubeDialogActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    private AppResources resources;
    private String videoId;
    private YouTubePlayer player;
    /**
     * The start position in milliseconds handed to loadVideo. It is zero when the caller sends no
     * timestamp extra.
     */
    private int timestamp;

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        resources = ContextHolder.Companion.getInstance().appResources;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(YoutubeLayoutIds.dialogActivity);

        // Disable the transition animation
        overridePendingTransition(0, 0);

        // The starting intent must carry extras; getExtras returns null otherwise, and the next
        // line throws.
        final Bundle extras = getIntent().getExtras();
        videoId = extras.getString("YOUTUBE_VIDEO_ID_DIALOG");
        timestamp = extras.getInt("YOUTUBE_TIMESTAMP_DIALOG");
        String apiKey = resources.getString(YoutubeStringIds.developerApiKey);
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(YoutubeViewIds.playerView);
        youTubePlayerView.initialize(apiKey, this);
    }

    private void finishWithResult() {
        // Return timestamp and playing state back to caller
        final Intent intent = new Intent();
        // The player is null until initialization succeeds; in that case the result carries no
        // extras.
        if (player != null) {
            intent.putExtra("YOUTUBE_TIMESTAMP_DIALOG", player.getCurrentTimeMillis());
            intent.putExtra("YOUTUBE_VIDEO_PLAYING_STATE", player.isPlaying());
            player.release();
        }
        // The result is RESULT_OK even when no player existed.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle step is reported to the tracker after the platform call.
        ApplicationTrackerHelper.getInstance().onActivityDestroyed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationTrackerHelper.getInstance().onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationTrackerHelper.getInstance().onActivityResumed(AbstractTracker.StartingMethods.User);
    }

    // Overrides of YouTube callbacks below

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Keeping the player lets finishWithResult read its position and release it later.
        this.player = player;
        player.setFullscreen(true);
        player.setOnFullscreenListener(this);
        player.setFullscreenControlFlags(2);
        // With an empty id the player stays full screen but loads nothing.
        if (!TextUtils.isEmpty(videoId)) {
            player.loadVideo(videoId, timestamp);
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Leaving fullscreen closes the dialog
        if (!fullscreen) {
            finishWithResult();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Let the user recover from the error
            result.getErrorDialog(this, 1).show();
        } else {
            // YouTube error
            String errorMessage = resources.getFormattedString(R.string.youtube_player_error, result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
