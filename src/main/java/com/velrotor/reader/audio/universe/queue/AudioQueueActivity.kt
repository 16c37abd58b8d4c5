/*
 * Hosts AudioQueueFragment under a fixed title, adding the fragment only on a fresh start so a
 * recreated activity keeps the restored one. Up navigation finishes the activity.
 */
package com.velrotor.reader.audio.universe.queue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.audio.universe.R

/** Shows the queue ([AudioQueueFragment]); [createIntent] opens it. */
class AudioQueueActivity : Hilt_AudioQueueActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_queue_activity)
        setTitle(R.string.audio_queue_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.audio_queue_container, AudioQueueFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /**
         * Needs no extras, because the fragment's view model reads the queue from
         * AudioPlayerHelper.
         */
        fun createIntent(context: Context): Intent = Intent(context, AudioQueueActivity::class.java)
    }
}
