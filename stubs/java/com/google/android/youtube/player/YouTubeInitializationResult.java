// Stand-in for YouTubeInitializationResult of the YouTube Android Player API (not served here):
// why a player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The developer (API) key is empty. */
    DEVELOPER_KEY_INVALID;

    /** No error of the stand-in can be mended by the user (there is no player service to install). */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
