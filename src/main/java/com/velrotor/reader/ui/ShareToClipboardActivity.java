/*
 * Copies the text of a share intent to the clipboard under the share_title label, confirms this
 * with a toast, and finishes inside onCreate, so no screen appears.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velrotor.reader.R;

/**
 * The share picker's "copy" entry: puts the shared text (the article's link) on the clipboard and
 * closes at once, without a screen of its own.
 */
public class ShareToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Without a clipboard service or without shared text nothing is copied and no toast shows,
        // but the activity still finishes below.
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_title), text));
            Toast.makeText(this, R.string.share_copied, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
