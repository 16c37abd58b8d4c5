/*
 * Hosts the podcast list. It builds an AudioUniverseAdapter without module styling and observes
 * the view model's items; on each emission it hides the progress bar and shows the empty text when
 * the list is empty. The boolean argument set by newInstance decides whether the fragment's own
 * toolbar is visible.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar

/**
 * The list of podcasts ([AudioUniverseViewModel]); in the podcasts tab ([newInstance] true) the tab
 * gives the toolbar, elsewhere the fragment shows its own.
 */
class AudioUniverseFragment : Hilt_AudioUniverseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.audio_universe_fragment, container, false)
        // requireArguments throws if the fragment was created without newInstance.
        view.findViewById<MaterialToolbar>(R.id.audio_universe_toolbar).visibility =
            if (requireArguments().getBoolean(IS_TAB)) View.GONE else View.VISIBLE
        val progress = view.findViewById<ProgressBar>(R.id.audio_universe_progress)
        val empty = view.findViewById<TextView>(R.id.audio_universe_empty)
        val adapter = AudioUniverseAdapter(Glide.with(this), null)
        view.findViewById<RecyclerView>(R.id.audio_universe_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The view model is scoped to the fragment, so a recreated view reuses the items already
        // loaded. Observing with viewLifecycleOwner stops updates once the view is destroyed.
        ViewModelProvider(this).get(AudioUniverseViewModel::class.java).items.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            progress.visibility = View.GONE
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        return view
    }

    companion object {
        private const val IS_TAB = "is_tab"

        /**
         * Creating the fragment here is the only way the IS_TAB argument gets set.
         */
        fun newInstance(isTab: Boolean) = AudioUniverseFragment().apply { arguments = Bundle().apply { putBoolean(IS_TAB, isTab) } }
    }
}
