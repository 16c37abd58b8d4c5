/*
 * Hosts a PodcastOverviewFragment, passing it the podcast id from the intent extra, or an empty id
 * when the extra is missing. Up navigation just finishes the activity.
 */
package com.velrotor.reader.audio.universe.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.audio.universe.R

/** Shows one podcast ([PodcastOverviewFragment]); [createIntent] opens it. */
class PodcastOverviewActivity : Hilt_PodcastOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.podcast_overview_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and replacing it would throw away that restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.podcast_overview_container, PodcastOverviewFragment.newInstance(intent.getStringExtra(EXTRA_PODCAST_ID).orEmpty()))
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_PODCAST_ID = "podcast_id"

        fun createIntent(context: Context, podcastId: String): Intent =
            Intent(context, PodcastOverviewActivity::class.java).putExtra(EXTRA_PODCAST_ID, podcastId)
    }
}
